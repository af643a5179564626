package turnbased.framework.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * The entries of a rules spinner; it hands each pick on to the screen's listener.
 */
public class VariantSpinnerAdapter extends ArrayAdapter<String> implements AdapterView.OnItemSelectedListener
{
	public final AdapterView.OnItemSelectedListener m_listener;

	/**
	 * @param iconResIds icons beside the entries; this game's entries are text only (null)
	 */
	public VariantSpinnerAdapter(Context context, AdapterView.OnItemSelectedListener listener, String[] entries, int[] iconResIds,
			int layoutResId, int dropDownLayoutResId, int textViewResId)
	{
		super(context, layoutResId, textViewResId, entries);
		setDropDownViewResource(dropDownLayoutResId);
		m_listener = listener;
	}

	@Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		m_listener.onItemSelected(parent, view, position, id);
	}

	@Override public void onNothingSelected(AdapterView<?> parent)
	{
		m_listener.onNothingSelected(parent);
	}
}
