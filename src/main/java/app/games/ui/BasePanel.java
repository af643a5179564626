package app.games.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.TextView;

import app.games.activities.BaseGameActivity;

/**
 * A player's bar on the game screen: the player's piece and name, and what the engine thinks when
 * asked.
 */
public abstract class BasePanel extends TextView
{
	public enum ShadowStyle { off, on }
	public enum Alignment { TOP, BOTTOM }

	/**
	 * The background drawable, or 0 for none.
	 */
	public abstract int getRDrawableBackground();

	public BasePanel(BaseGameActivity activity, String tag, int nSoftkeyTextColor, ShadowStyle shadow, Alignment alignment)
	{
		super(activity);
		setSingleLine();
		setText(tag);
		setTextColor(nSoftkeyTextColor);
		if (shadow != ShadowStyle.off)
			setShadowLayer(2, 1, 1, 0xFF888888);
		setGravity(Gravity.CENTER_VERTICAL | (alignment == Alignment.TOP ? Gravity.TOP : Gravity.BOTTOM));
		if (getRDrawableBackground() != 0)
			setBackgroundResource(getRDrawableBackground());
	}

	public void setIcon(Bitmap icon)
	{
		// one line high, so that the bar keeps its height and the board its size
		BitmapDrawable drawable = new BitmapDrawable(getResources(), icon);
		drawable.setBounds(0, 0, getLineHeight(), getLineHeight());
		setCompoundDrawables(drawable, null, null, null);
		setCompoundDrawablePadding(getLineHeight() / 4);
	}
}
