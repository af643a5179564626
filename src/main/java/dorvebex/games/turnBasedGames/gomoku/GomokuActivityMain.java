/*
 * Runs the main menu: a rules spinner that stores the chosen variant in GomokuPreferences, a
 * settings button that opens the shared controller's dialog, and mode and rules buttons handled by
 * AnalysisActivity.
 */
package dorvebex.games.turnBasedGames.gomoku;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import app.games.activities.AnalysisActivity;
import app.games.variants.GameMenuController;
import app.games.variants.GomokuPreferences;
import app.games.variants.Variant;
import turnbased.framework.common.ui.VariantSpinnerAdapter;

public class GomokuActivityMain extends AnalysisActivity implements AdapterView.OnItemSelectedListener {

	@Override
	public int getRootLayoutResId() { return R.id.rootLayout; }


	public AdView mAdView;

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_main, GameMenuController.instance());

		// The ad view is created after the base class has set the layout.
		mAdView = GameMenuController.instance().createAdView(this, false);

		Spinner spinner = findViewById(R.id.listRules);
		String[] listRuleEntries = GameMenuController.instance().getVariantNamesEnumOrdered(this);
		VariantSpinnerAdapter adapter = new VariantSpinnerAdapter(this, this, listRuleEntries, null, R.layout.spinner_rule_entry, R.layout.spinner_rule_entry_dropdown, R.id.spinner_text);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(adapter);
		// Preselects the stored variant by its enum ordinal, the same index onItemSelected reads
		// back.
		spinner.setSelection(GomokuPreferences.instance(this).getVariant().ordinal(),  true);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is used as an enum ordinal; a position beyond the last variant throws
		// ArrayIndexOutOfBoundsException.
		GomokuPreferences.instance(this).setRulesVariant(Variant.values()[position]);
	}


	public void settingsButton(View v) {
		GameMenuController.instance().settingsDialog(this);
	}
	
	
	
	/**
	 * These overrides only delegate to the base class.
	 */
	@Override
	public void startActivity_1PlayerMode(View v) {
		super.startActivity_1PlayerMode(v);
	}

	@Override
	public void startActivity_2PlayersMode(View v) {
		super.startActivity_2PlayersMode(v);
	}

	@Override
	public void startActivity_2PlayersModeBT(View v) {
		super.startActivity_2PlayersModeBT(v);
	}
	
	
	@Override
	public void showRules(View v) {
		super.showRules(v);
	}
}
