/*
 * A panel variant that passes its settings straight to BasePanel and returns 0 where a drawable
 * background resource id is expected.
 */
package app.games.variants;

import android.graphics.Color;

import app.games.activities.BaseGameActivity;
import app.games.ui.BasePanel;

public class NoBackgroundPanel extends BasePanel {

	/**
	 * Defaults to the tag "name", black softkey text, no shadow and top alignment.
	 */
	public NoBackgroundPanel(BaseGameActivity a) {
		super(a, "name", Color.BLACK, ShadowStyle.off, Alignment.TOP);
	}
	public NoBackgroundPanel(BaseGameActivity va, String vTag, int vSoftkeyTextColor, ShadowStyle vShadow, Alignment vAlignment) {
		super(va, vTag, vSoftkeyTextColor, vShadow, vAlignment);
	}

	@Override
	public int getRDrawableBackground() {
		
		return 0;
	}
	
}
