/*
 * Configures the Bluetooth two-player setup screen and keeps the chosen rules variant in
 * GomokuPreferences. The base activity gets layout and view IDs for device discovery and the UUID
 * string from resources. The rules spinner in the create-game dialog writes the variant,
 * SetRulesVariant stores one by its ID, ruleVariant reports the stored one's ID, and
 * differentRuleVariant builds a bold warning naming another variant.
 */
package dorvebex.games.turnBasedGames.gomoku;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import app.games.activities.BluetoothTwoPlayerActivity;
import app.games.variants.GameMenuController;
import app.games.variants.GomokuPreferences;
import app.games.variants.Variant;
import turnbased.framework.common.ui.VariantSpinnerAdapter;

public class GomokuActivity2P_BT extends BluetoothTwoPlayerActivity  implements AdapterView.OnItemSelectedListener  {
	public AdView mAdView;

	@Override
	public int resDialogCreateBTGame()					{ return R.layout.dialog_createonlinegame; }
	@Override
	public String getStringBTUUID()						{ return getString(R.string.bluetooth_gomoku_uuid); }
	/**
	 * Android never assigns 0 as a resource ID, so no connecting-group layout is named here.
	 */
	@Override
	public int resConnectingGroupLayout()				{ return 0; }
	@Override
	public int resRefreshDevicesButton()					{ return R.id.btnRefreshDevices; }
	@Override
	public int resDevicesListView()						{ return R.id.lvDevices; }
	@Override
	public int resUsernameEditText()						{ return R.id.etUsername; }
	@Override
	public int resRefreshingDevicesProgressBar()			{ return R.id.pbRefreshingDevices; }
	@Override
	public int resStartOppRadio()						{ return R.id.radio_start_opponent; }
	@Override
	public int resStartYouRadio()						{ return R.id.radio_start_you; }
	@Override
	public int resStartRandRadio()						{ return R.id.radio_start_random; }
	@Override
	public int resDeviceIdTextView()						{ return R.id.deviceID; }
	@Override
	public int getRootLayoutResId()						{ return R.id.rootLayout; }



	@Override
	public int ruleVariant()                             { return GomokuPreferences.instance(this) .getVariant().ID(); }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_menu2p_bt, GameMenuController.instance());
		// create menu2pBT specific adView
		mAdView = GameMenuController.instance().createAdView(this, false);
	}

	@Override
	public void prepareCreateView(View v) {
		// The base class prepares the dialog view first; the rules spinner is then looked up
		// inside that same view.
		super.prepareCreateView(v);
		Spinner spinner = v.findViewById(R.id.listRules);
		String[] listRuleEntries = GameMenuController.instance().getVariantNamesEnumOrdered(this);
		VariantSpinnerAdapter adapter = new VariantSpinnerAdapter(this, this, listRuleEntries, null, R.layout.spinner_rule_entry, R.layout.spinner_rule_entry_dropdown, R.id.spinner_text);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(adapter);
		// Preselects the stored variant by enum ordinal; onItemSelected maps positions back
		// through Variant.values(), so spinner positions and enum ordinals are treated as the same
		// numbers.
		spinner.setSelection(GomokuPreferences.instance(this).getVariant() .ordinal(),  true);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A position past the last variant would throw ArrayIndexOutOfBoundsException.
		GomokuPreferences.instance(this).setRulesVariant(Variant.values()[position]);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

	@Override
	public void SetRulesVariant(int ID) { GomokuPreferences.instance(this).setRulesVariant(Variant.getVariantFromID(ID)); }
	@Override
	public String differentRuleVariant(int ID2) {
		String varName2 = getResources().getString(Variant.getVariantFromID(ID2).getRulesStringID());
		// The localized name of the other variant fills the warning's format placeholder, and the
		// whole text is wrapped in bold HTML tags.
		return "<b>" + String.format(getResources().getString(R.string.warnDifferentVariant),varName2) + "</b>";
	}
}
