/*
 * Singleton controller for the Gomoku app. It registers the game's activity classes with the base
 * controller, builds and dispatches the options menu, shows the rules and settings dialogs,
 * applies the stored theme as night mode, and creates the banner ad view. Menu items come from XML
 * resources plus negative IDs added for game activities. The settings dialog shares one click
 * listener that writes GomokuPreferences, redraws the piece and board previews through
 * drawSettingsBoardPiecesType, and refreshes the game view. Ads SDK setup is guarded by the static
 * s_initializedAds flag, so only the first createAdView call runs it.
 */
package app.games.variants;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import app.games.AppPreferences;
import app.games.AppPreferences.AppTheme;
import app.games.StoreAwareActivity;
import app.games.StoreAwareActivity.MarketType;
import app.games.activities.BaseGameActivity;
import app.games.activities.BaseGameController;
import app.games.activities.GameActivity;
import app.games.activities.AnalysisActivity;
import app.games.activities.OnePlayerActivity;
import app.games.activities.PositionActivity;
import app.games.activities.TwoPlayerActivity;
import app.games.activities.BluetoothTwoPlayerActivity;
import app.games.engine.GameMode;
import app.graphics.BitmapUtils;
import app.graphics.PieceDrawer;

import dorvebex.games.turnBasedGames.gomoku.GomokuActivity1P;
import dorvebex.games.turnBasedGames.gomoku.GomokuActivity2P;
import dorvebex.games.turnBasedGames.gomoku.GomokuActivity2P_BT;
import dorvebex.games.turnBasedGames.gomoku.GomokuActivityGame;
import dorvebex.games.turnBasedGames.gomoku.GomokuActivityMain;
import dorvebex.games.turnBasedGames.gomoku.R;

import java.lang.ref.WeakReference;

@SuppressLint("Registered")
public class GameMenuController extends BaseGameController
{
	/**
	 * menu options specific to this game
	 */
	public final static int ANALYZE = -1, SWAP_SIDES = -2, PLAY_POSITION = -3, COPY_NOTATION = -4 ;
	
	//@formatter:off
	public GameMenuController() {
		// Fills the activity-class slots of the base controller. The one-player-from-position slot
		// reuses the same class as the plain one-player slot.
		m_ActivityMain = GomokuActivityMain.class;

		m_Activity1Player 		    = GomokuActivity1P.class ;
		m_Activity1PlayerFromPos	= GomokuActivity1P.class ;
		m_Activity2Players 		    = GomokuActivity2P.class ;
		m_Activity2PlayersBT		= GomokuActivity2P_BT.class ;
		m_ActivityGame			    = GomokuActivityGame.class ;
	}
	//@formatter:on

	public static GameMenuController s_instance = null; 
	/**
	 * Lazily creates the shared controller on the first call and returns that object afterwards.
	 * Since s_instance is public, other code can also replace it directly.
	 */
	static public GameMenuController instance() {
		if (s_instance==null)
			s_instance = new GameMenuController() ;
		return s_instance ; 
	}

	/**
	 * Picks the menu resource by market type, then adds items with the negative IDs declared
	 * above. Because the AnalysisActivity test comes first, an activity that is both an
	 * AnalysisActivity and a GameActivity gets no extra items. Other game activities get Copy
	 * notation, plus Swap sides and Play position only in analysis mode.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu, StoreAwareActivity activity)
	{
		MenuInflater inflater = ((Activity) activity).getMenuInflater();

		if (activity.getMarket() == MarketType.google)
			inflater.inflate(R.menu.menu_googlemarket, menu);
		else
			inflater.inflate(R.menu.menu, menu);
		
		if (activity instanceof AnalysisActivity)
		{	// nothing for now
		}
		else if (activity instanceof GameActivity)
		{
			GameActivity gameActivity = (GameActivity) activity ;
			menu.add(Menu.NONE, COPY_NOTATION, 3, R.string.copyNotation).setIcon(R.drawable.ic_menu_copy);
			if (gameActivity.gameMode() == GameMode.analysis)
			{
				menu.add(Menu.NONE, SWAP_SIDES, 3, R.string.swapSides).setIcon(R.drawable.ic_menu_rotateboard);
				menu.add(Menu.NONE, PLAY_POSITION, 3, R.string.playPosition).setIcon(R.drawable.ic_menu_play) ;
			}
		}
		
		return true;
	}
	
	/**
	 * Returns true only for settings, the apps link, rating and rules. The privacy-policy branch
	 * and every negative-ID branch fall through to return false, even when they acted.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item, StoreAwareActivity activity)
    {
		int itemId = item.getItemId();

		if (itemId == R.id.settings)
		{
			settingsDialog(activity);
			return true;
		} 
		else if (itemId == R.id.dorvebexApps)
		{
			// The activity must be a BaseGameActivity here, or the cast throws ClassCastException
			// before anything opens.
			launchMarket("https://play.google.com/store/apps/developer?id=Example.Developer", (BaseGameActivity) activity);
			return true;
		}
		else if (itemId == R.id.rateThisApp)
		{
			try {
				// The store address ends with this app's package name. Any failure, including a
				// failed cast, is traced with false instead of propagating.
				launchMarket("https://play.google.com/store/apps/details?id=" + ((Activity)activity).getApplicationContext().getPackageName(), (BaseGameActivity) activity);
			} catch (Exception e) {
				activity.traceException(e, false) ;
			}
			return true;
		}	
		else if (itemId == R.id.privacyPolicy)
		{
			Uri uri = Uri.parse("https://games.example/privacy-policy");
			// Opens the policy page only from a BaseGameActivity; any other activity gets no
			// action.
			if (activity instanceof BaseGameActivity)
				((BaseGameActivity) activity).startActivity(new Intent(Intent.ACTION_VIEW, uri));
		}
		else if (itemId == R.id.showrules)
		{
			showRules((BaseGameActivity) activity);
			return true;
		} 
		else if (itemId == SWAP_SIDES)
		{	// if in analysis mode, swaps sides
			if (activity instanceof GameActivity)
			{
				GameActivity gameActivity = (GameActivity) activity ;
				if (gameActivity.gameMode() == GameMode.analysis)
					gameActivity.swapSides(null) ;
			}
		}
		else if (itemId == PLAY_POSITION)
		{	// if in analysis mode, play position from a 2 player match
			if (activity instanceof GameActivity)
			{
				GameActivity gameActivity = (GameActivity) activity ;
				if (gameActivity.gameMode() == GameMode.analysis)
					gameActivity.startActivity_1PlayerModeFromPosition() ;
			}
		}
		
		else if (itemId == ANALYZE)
		{	// requires to move to analyse mode
			// Analysis is started only from an AnalysisActivity, passing null to
			// startActivity_analyze; other activities ignore this ID.
			if (activity instanceof AnalysisActivity)
				((AnalysisActivity)activity).startActivity_analyze(null);
		}
		else if (itemId == COPY_NOTATION)
		{	// copies notation to clipboard
			if (activity instanceof GameActivity)
			{
				GameActivity gameActivity = (GameActivity) activity ;
				// Puts the complete game notation on the clipboard as plain text labelled
				// Gomoku_Notation and confirms with a short toast.
				String notation = gameActivity.getFullGameNotation() ;
				ClipboardManager clipboard = (ClipboardManager) gameActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Gomoku_Notation", notation);
				clipboard.setPrimaryClip(clip);
				Toast.makeText(gameActivity, R.string.confirmCopiedNotation, Toast.LENGTH_SHORT).show();
			}
		}
		
		return false;
	}

	/**
	 * Opens the URL with a view intent. If no app can handle it or starting fails, the exception
	 * is traced with false rather than thrown to the menu handler.
	 */
	public void launchMarket(String url, BaseGameActivity activity)
	{
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			activity.traceException(e, false) ;
		}
	}

    /**
     * Redraws the ten preview buttons of the settings dialog, six for piece styles and four for
     * board styles, and attaches l to each. Every preview is a 40 dp square filled with one colour
     * when its index matches the stored type and another otherwise, with a white outline; the
     * radio button's checked state follows the same test. It runs when the dialog opens and again
     * after each piece or board click, so the highlight moves to the new choice.
     */
    @SuppressLint("NewApi")
	private void drawSettingsBoardPiecesType(BaseGameActivity activity, Dialog dialog, View.OnClickListener l)
	{
		GomokuPreferences preferences = GomokuPreferences.instance(activity) ; 
		// Without preferences the method returns before any listener is set on the preview
		// buttons.
		if (preferences==null) return ;
			
		Paint paint = new Paint() ;
		paint.setColor(Color.WHITE) ; 
		
		// decodes piece bitmap selection button
		final int[][] radioButtons = {	{R.id.radio_pieces0, R.id.radio_pieces1, R.id.radio_pieces2, R.id.radio_pieces3, R.id.radio_pieces4, R.id.radio_pieces5},
										{R.id.radio_board0, R.id.radio_board1, R.id.radio_board2, R.id.radio_board3}} ;
		// Row 0 holds the piece buttons and row 1 the board buttons. idx is both the button's
		// position and the style number compared with the stored type.
		for (int i=0 ; i<2 ; i++) { // boards or pieces
			for (int idx=0 ; idx<radioButtons[i].length ; idx++) {
				RadioButton rb = dialog.findViewById(radioButtons[i][idx]) ;
				rb.setOnClickListener(l);
				
				// Converts 40 dp to pixels for the current screen density.
				int w = BitmapUtils.dpi2px(dialog.getContext(), 40) ;
				int h = BitmapUtils.dpi2px(dialog.getContext(), 40) ;
				Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		        Canvas canvas = new Canvas(bmp);
		        // Piece images are two thirds of the preview side, using integer division: a 40 px
		        // side gives 26 px pieces.
		        final Bitmap[] pieceBmp = getPieceBmp(activity, idx, w*2/3) ;
		        boolean selected=false ;

		    	if (i==0) {	// pieces
		    		selected = (preferences.getPiecesType()==idx) ;
		            canvas.drawColor(selected ? 0xFFBBFF33 : 0x88888888);
		            canvas.drawBitmap(pieceBmp[0], 2, 2, null);
		            // The second piece sits 2 px in from the bottom-right corner, mirroring the
		            // first at 2 px from the top-left.
		            canvas.drawBitmap(pieceBmp[1], w - pieceBmp[1].getWidth()-2, h - pieceBmp[1].getHeight()-2, null);
		    	} else {	// board
		    		selected = (preferences.getBoardType()==idx) ;
		            canvas.drawColor(selected ? 0xFFBBFF33 : 0x88888888);
		            // The board image fills 80% of the side but leaves at least 2 px on each side.
		            // For 40 px, min(32, 36) = 32, and the image is drawn at offset (40 - 32) / 2
		            // = 4.
		            int dx = Math.min( (int)(0.8f*w), w-4) ;
		            int dy = Math.min( (int)(0.8f*h), h-4) ;
		            Bitmap bmpBoardType = BitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), boardBkgs()[idx], dx, dy) ; 
		            canvas.drawBitmap(bmpBoardType, (w-dx)/2.0f, (h-dy)/2.0f, null);
		    	}
		        paint.setStyle(Paint.Style.STROKE);
		        // The outline ends at w-1 and h-1 so the stroke stays inside the bitmap.
		        canvas.drawRect(0, 0, w-1, h-1, paint);

    			rb.setChecked(selected);
		        paint.setStyle(Paint.Style.FILL);
		        rb.setBackground(new BitmapDrawable(activity.getResources(), bmp));
			}
		}
	}


	/**
	 * Uses the stored theme, or Auto when no preferences exist, and hands it to the two-argument
	 * overload, which also writes it back.
	 */
	@Override
	public void setDefaultNightMode(BaseGameActivity activity)
	{
		GomokuPreferences preferences = GomokuPreferences.instance(activity) ; 
		// requires the adapted theme
		AppTheme appTheme = AppTheme.Auto ;
		if (preferences!=null)
			appTheme = preferences.appTheme() ;
		setDefaultNightMode(activity, appTheme);
	}
	
    public static Point s_adsSize = new Point(0,0) ; 

	/**
	 * Returns two piece bitmaps of the given size for a style index. Style 0 decodes two image
	 * resources and falls back to style 1 if that throws. Styles 1 to 5 draw checkers-style pieces
	 * from a dark and light colour pair, dark first. Any other index draws style 1's colours in
	 * reverse order, light first.
	 */
	public Bitmap[] getPieceBmp(BaseGameActivity activity, int idx, int size)
	{
		Bitmap[] res = new Bitmap[2] ;
		res[0] = res[1] = null ; 
		
		switch (idx)
		{
		case 0: // bitmap pieces
			try {
				res[0] = BitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), R.drawable.manalabasterblack, size, size) ;
				res[1] = BitmapUtils.decodeSampledBitmapFromResource(activity.getResources(), R.drawable.manalabasterwhite, size, size) ;
				return res ;
			} catch (Exception e) {
				// Changing idx makes the second switch pick the first colour pair instead.
				idx=1 ; // fallback to the next type
			}
			break ;
		}
		
		int[] colors = new int[2] ;
		
		switch (idx) {
		case 1: colors[0] = R.color.darkPiece_0; colors[1] = R.color.lightPiece_0; break ;
		case 2: colors[0] = R.color.darkPiece_1; colors[1] = R.color.lightPiece_1; break ;
		case 3: colors[0] = R.color.darkPiece_2; colors[1] = R.color.lightPiece_2; break ;
		case 4: colors[0] = R.color.darkPiece_3; colors[1] = R.color.lightPiece_3; break ;
		case 5: colors[0] = R.color.darkPiece_4; colors[1] = R.color.lightPiece_4; break ;
		default: colors[0] = R.color.lightPiece_0; colors[1] = R.color.darkPiece_0; break ;
		}
		
		// Stroke width and highlight radius scale with size: for 26 px, 26/22 ≈ 1.18 and 26/16 =
		// 1.625.
		float linesThick = size / 22f ;
		float sphereRadius = size / 16f ;
		
		for (int i=0 ; i<2 ; i++) {
			// Replaces each colour resource ID with its resolved colour value before drawing.
			colors[i] = activity.getResources().getColor(colors[i]) ;
			res[i] = PieceDrawer.checkersPiece(colors[i], size, linesThick, sphereRadius) ;
		}

		return res ; 
	}
	
	
	/**
	 * Returns a new array on each call; index i is board type i, matching radio_board0 to
	 * radio_board3.
	 */
	public int[] boardBkgs() {
		return new int[] { 	R.drawable.boardtype_wood2, R.drawable.boardtype_walnut_dark, 
							R.drawable.boardtype_waterlight, R.drawable.boardtype_marmo_green  } ;
	}

	/**
	 * Follows the order of Variant.values(), giving one rules title per variant.
	 */
	public String[] getRuleTitlesEnumOrdered(Context context) {
		String[] titles = new String[Variant.length()] ;
		for (int i=0 ; i<Variant.length() ; i++) 
			titles[i] = context.getResources().getString(Variant.values()[i].getRulesStringID()) ;
		return titles ;
	}


	/**
	 * Goes through Variant.getVariantFromIdx(i) and reads each variant's rules string ID, so the
	 * order follows that lookup rather than values().
	 */
	public String[] getVariantNamesEnumOrdered(Context context) {
		String[] names = new String[Variant.length()] ;
		for (int i=0 ; i<Variant.length() ; i++) 
			names[i] = context.getResources().getString(Variant.getVariantFromIdx(i).getRulesStringID()) ;
		return names ;
	}
	
	
	/**
	 * Returns the debug ad unit when holdoutApps is set or the build is debuggable. Otherwise the
	 * first instanceof match chooses the unit, so the order of tests matters for activities that
	 * extend several of these types; unmatched activities keep the main unit.
	 */
	public String getAdsUnitId(BaseGameActivity activity, boolean holdoutApps)
	{
		if (holdoutApps || (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)!=0)
			return activity.getResources().getString(R.string.admob_debug_unitid) ;
		// this is release build
		String adunitID = activity.getResources().getString(R.string.admob_gomoku_main) ; 
		// AnalysisActivity is tested before GameActivity and gets the main unit.
		if (activity instanceof AnalysisActivity)
			adunitID = activity.getResources().getString(R.string.admob_gomoku_main) ; 
		else if (activity instanceof GameActivity)
			adunitID = activity.getResources().getString(R.string.admob_gomoku_game) ;
		else if (activity instanceof OnePlayerActivity)
			adunitID = activity.getResources().getString(R.string.admob_gomoku_1p) ;
		else if (activity instanceof TwoPlayerActivity)
			adunitID = activity.getResources().getString(R.string.admob_gomoku_2p) ;
		else if (activity instanceof BluetoothTwoPlayerActivity)
			adunitID = activity.getResources().getString(R.string.admob_gomoku_2p_bt) ;
		else if (activity instanceof PositionActivity)
			adunitID = activity.getResources().getString(R.string.admob_gomoku_1p_from_pos) ;
		return adunitID ;
	}


	/**
	 * Static, so it is shared by every controller and persists across activity restarts within the
	 * process.
	 */
	public static boolean s_initializedAds = false ; 
	/**
	 * Adds a smart-banner AdView to the adsLayout container and starts loading an ad. Any
	 * throwable during setup returns null, for example when the layout has no adsLayout view. A
	 * failure while starting the load is ignored, and the view is still returned.
	 */
	public AdView createAdView(final BaseGameActivity activity, boolean holdoutApps) {
		try {
			final RelativeLayout layout = activity.findViewById(R.id.adsLayout);
			final AdView adView = new AdView(activity);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdUnitId(instance().getAdsUnitId(activity, holdoutApps));
            layout.addView(adView);

            // Initiate a generic request to load it with an ad
            final AdRequest adRequest = (new AdRequest.Builder()).build();
            
            try {
    			if (!s_initializedAds) {
    				// The flag is set before the task runs, so later calls load directly even if
    				// initialization is still in progress.
    				s_initializedAds = true ; 
    				// initializes the ads SDK once, then loads the first ad
    				class InitAdsTask extends AsyncTask<Void, Void, Void> {
    		             /**
    		              * Initialization runs off the UI thread. onPostExecute then loads this
    		              * first ad on the UI thread after doInBackground returns.
    		              */
    		             protected Void doInBackground(Void... v) {
    		            	 MobileAds.initialize(activity, new AdsInitListener(this));
    		            	 return null ; 
    		             }
    		        
    		             protected void onProgressUpdate(Void... v) {}
    		        
    		             protected void onPostExecute(Void result) {
    		             	adView.loadAd(adRequest);
    		             }
    		        }
    		        new InitAdsTask().execute() ;
    			} else
    				adView.loadAd(adRequest);
            } catch (Exception e) {

            }
            
            return adView ;
        } catch (Throwable e) {
        	// Callers must handle a null ad view.
        	return null ;
        }
	}

	/**
	 * Image getter for the rules HTML. It holds the activity through a weak reference so it does
	 * not keep the activity alive. getDrawable returns null for every source, whether or not the
	 * activity still exists.
	 */
	public class ActivityImageGetter implements Html.ImageGetter 
	{
		public WeakReference<BaseGameActivity> activityRef = null ;

		public ActivityImageGetter(BaseGameActivity activity) {
			activityRef = new WeakReference<>(activity);
		}
		
		@Override
		public Drawable getDrawable(String source) {
			BaseGameActivity activity = activityRef != null ? activityRef.get() : null ; 
			if (activity==null)
				return null ;
			
	        return null;
		}
	} 	
	
	
    
	/**
	 * Builds an HTML message from the rules title in bold and three rule strings separated by line
	 * breaks. It shows the message in a cancelable dialog whose OK button cancels it.
	 */
	@Override
	public void showRules(BaseGameActivity activity)
	{
		// shows the rules
		String s = "<b>" + activity.getString(R.string.rules_title) + "</b><br />" ;
		s += activity.getString(R.string.rules_gomoku_game_details) + "<br />";
		s += activity.getString(R.string.rules_how_to_play) + "<br />" ; 
		s += activity.getString(R.string.rules_goal) + "<br >" ; 
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.rulesTitle).
				setMessage(Html.fromHtml(s, new ActivityImageGetter(activity), null)).setCancelable(true).
				setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		
		alert.show();
	}


	/**
	 * Stores the theme when preferences exist, then sets the app-wide night mode. Dark forces
	 * night and Light forces day. Auto follows the system setting above API 28, or the
	 * battery-saver setting on API 28 and below.
	 */
	@Override
	public void setDefaultNightMode(BaseGameActivity activity, AppTheme appTheme) {
		GomokuPreferences preferences = GomokuPreferences.instance(activity) ; 
		if (preferences != null)
			preferences.setAppTheme(appTheme);

		switch (appTheme) {
		case Dark:
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			break;
		case Light:
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
			break;
		case Auto:
		default:
			
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
			else
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
			
			break;
		}
	}


	/**
	 * Shows the settings dialog and binds its controls to one listener. Each control is
	 * initialised from GomokuPreferences before the listener is attached; the piece and board
	 * previews are drawn last.
	 */
	public void settingsDialog(final StoreAwareActivity activity_)
	{
		Context context = (Context)activity_ ; 
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = ((BaseGameActivity)activity_).getLayoutInflater() ; 
		View layout = inflater.inflate(R.layout.dialog_option, null);

		builder.setView(layout);
		builder.setCancelable(true);
		builder.setTitle(R.string.settings);

		final AlertDialog diag = builder.create();
		diag.show();
		
		// prefs is used below without a null check, so GomokuPreferences must be available for
		// this context.
		final GomokuPreferences prefs = GomokuPreferences.instance(context) ; 

		// Writes the clicked setting to preferences. rebuild is true only for piece or board
		// changes and is passed to refreshView.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				boolean rebuild = false ;
				
				switch (v.getId())
				{
				case R.id.cbUseSoundFX:
				{
					CheckBox cb = (CheckBox)v ;
					prefs.setSoundFX(cb.isChecked()) ;
					break ; 
				}				
				case R.id.cbUseVibration:
				{
					CheckBox cb = (CheckBox)v ;
					prefs.setVibration(cb.isChecked()) ;
					break ; 
				}
				case R.id.rbLightTheme:
					setDefaultNightMode((BaseGameActivity)activity_, AppPreferences.AppTheme.Light);
					// A theme change closes the dialog through onBackPressed.
					diag.onBackPressed(); 
					break ;
				case R.id.rbDarkTheme:
					setDefaultNightMode((BaseGameActivity)activity_, AppPreferences.AppTheme.Dark);
					diag.onBackPressed(); 
					break ;
				case R.id.rbAutoTheme:
					setDefaultNightMode((BaseGameActivity)activity_, AppPreferences.AppTheme.Auto);
					diag.onBackPressed(); 
					break ;
				case R.id.radio_pieces0:
				case R.id.radio_pieces1:
				case R.id.radio_pieces2:
				case R.id.radio_pieces3:
				case R.id.radio_pieces4:
				case R.id.radio_pieces5:		
					rebuild = true ;
					// The style number is the ID offset from the first button, so the six piece
					// IDs must be consecutive; for example, radio_pieces3 gives 3.
					prefs.setPiecesType((byte)(v.getId()-R.id.radio_pieces0)) ;
					// Redraws all previews, passing this listener again so the buttons keep it.
					drawSettingsBoardPiecesType((BaseGameActivity) activity_, diag, this) ; // force new drawings
					break ;
				case R.id.radio_board0:
				case R.id.radio_board1:
				case R.id.radio_board2:
				case R.id.radio_board3:
					rebuild = true ;
					prefs.setBoardType((byte)(v.getId()-R.id.radio_board0)) ;
					drawSettingsBoardPiecesType((BaseGameActivity) activity_, diag, this) ; // force new drawings
					break ;
					
				}
				// Every click refreshes the game view when one exists, including sound or
				// vibration changes.
				if (activity_.gameView() != null)
					activity_.gameView().refreshView(rebuild);
			}
		};


		// populates theme setting layout views
		{
			RadioButton rbAutoTheme = diag.findViewById(R.id.rbAutoTheme) ; 
			// The auto option is offered only above API 28. Below that it is hidden, and a stored
			// Auto is rewritten as Light without changing the current night mode here.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				rbAutoTheme.setChecked(prefs.appTheme()==AppTheme.Auto);
				rbAutoTheme.setOnClickListener(listener);
			}
			else {
				rbAutoTheme.setVisibility(View.GONE);
				if (prefs.appTheme()==AppTheme.Auto)
					prefs.setAppTheme(AppTheme.Light);
			}
			
			RadioButton rbLightTheme = diag.findViewById(R.id.rbLightTheme) ; 
			rbLightTheme.setChecked(prefs.appTheme()==AppTheme.Light);
			rbLightTheme.setOnClickListener(listener);

			RadioButton rbDarkTheme = diag.findViewById(R.id.rbDarkTheme) ; 
			rbDarkTheme.setChecked(prefs.appTheme()==AppTheme.Dark);
			rbDarkTheme.setOnClickListener(listener);
		}
		
		// Only the sound checkbox is null-checked; the vibration checkbox is used directly.
		CheckBox cbUseSoundFX = diag.findViewById(R.id.cbUseSoundFX) ;
		if (cbUseSoundFX!=null) {
			cbUseSoundFX.setChecked(prefs.isSoundFX());
			cbUseSoundFX.setOnClickListener(listener) ;
		}
		
		CheckBox cbUseVibration = diag.findViewById(R.id.cbUseVibration) ;
		// Without a vibrator, the checkbox is hidden and vibration is forced off in preferences.
		if (((BaseGameActivity)activity_).hasVibrator()) {
			cbUseVibration.setChecked(prefs.isVibration());
		} else {
			cbUseVibration.setVisibility(View.GONE) ;
			prefs.setVibration(false) ;
		}
		// The box is checked again after the possible reset so it shows the final value. The
		// listener is attached even when the box is hidden.
		cbUseVibration.setChecked(prefs.isVibration());
		cbUseVibration.setOnClickListener(listener) ;
		
		drawSettingsBoardPiecesType((BaseGameActivity) activity_, diag, listener) ;
	}


	/**
	 * Exposes the game-specific preferences through the base AppPreferences type.
	 */
	@Override
	public AppPreferences preferences(BaseGameActivity activity) {
		return GomokuPreferences.instance(activity) ;
	}	


}
