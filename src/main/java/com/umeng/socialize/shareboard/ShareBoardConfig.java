/*
 * Holds the settings for a share board: colors, title and cancel text, layout mode, icon type, and
 * the click and dismiss listeners. Public setters return the same object so calls can be chained,
 * and the constructor runs them once to fill in defaults. Some setters apply extra rules: an empty
 * title or cancel text turns that part off, unknown modes and types map to fallbacks, and the
 * cancel color setter also switches on the default layout. The owning window calls
 * updateColumnCount with the screen orientation, and measureItemHeight then uses that count.
 */
package com.umeng.socialize.shareboard;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * ShareBoardConfig
 * 配置对象，用来定制ShareBoard
 *
 */
public class ShareBoardConfig {
    
    static final int padding = 10;
    
	// Size constants
    static final int iconSize = 20;
    static final int cellSize = 20;
    static final int spacingSmall = 15;
    static final int spacingLarge = 16;
    static final int itemHeight = 20;
    static final int itemSpacing = 20;
    static final int maxHeight = 50;
    static final int timeoutMillis = 36;
    /**
     * columnsPortrait and columnsLandscape are the bases from which updateColumnCount derives the
     * number of icons per row.
     */
    static final int columnsPortrait = 3;
    static final int rowsPortrait = 5;
    static final int orientationNone = 2;
    
    @SuppressWarnings("unused")
    private static final int orientationFlat = 3;
    
    // Layout constants
    private static final int columnsLandscape = 4;
    private static final int rowsLandscape = 5;
    private static final int rowSpacing = 6;
    
    static int MODE_AUTO = 1;
    public static int MODE_LANDSCAPE = 2;
    public static int MODE_PORTRAIT = 3;
    
    
    public static int TYPE_NONE = 0;
    public static int TYPE_TEXT = 1;
    public static int TYPE_IMAGE = 2;
    
    /**
     * Stays 0 until updateColumnCount sets it; measureItemHeight compares the item count against
     * it to choose one or two rows.
     */
    int columnCount;
    int backgroundColor;
    int mode;
    
    /**
     * After setTypeAndSubType, type is TYPE_NONE, TYPE_TEXT or TYPE_IMAGE; subType is kept as
     * given and is only checked against zero when the window records the config.
     */
    int type;
    int subType;
    boolean useDefaultLayout;
    boolean hasTitle;
    
    String title;
    int titleColor;
    int dividerColor;
    
    // Sub item frame / container
    int contentBackgroundColor;
    int contentShadowColor;
    
    // Sub item
    int itemTextColor;
    int buttonBackgroundColor;
    int buttonBorderColor;
    int buttonShadowColor;
    
    // Cancel
    boolean hasCancel;
    String cancelText;
    int cancelTextColor;
    int cancelBackgroundColor;
    
    int cancelBorderColor;
    /**
     * 点击事件的Listener
     */
	private ShareBoardlistener listener;
    private PopupWindow.OnDismissListener dismissListener;
    
    public ShareBoardConfig() {
        this.initDefaults();
    }
    
    /**
     * setCancelColors also sets useDefaultLayout to true, so a fresh config starts with the
     * default layout on. The non-empty title and cancel text make hasTitle and hasCancel true.
     */
    private void initDefaults() {
        int textColor = Color.parseColor("#575A5C");
        
        this.setBackgroundColor(Color.parseColor("#E9EFF2"));
        this.setMode(ShareBoardConfig.MODE_PORTRAIT);
        this.setTitle("选择要分享到的平台");
        this.setTitleColor(textColor);
        // This is an image board with subType 5; because subType is non-zero, the window records
        // its type code as "2".
        this.setTypeAndSubType(ShareBoardConfig.TYPE_IMAGE, 5);
        this.setContentColors(Color.parseColor("#ffffff"), Color.parseColor("#22000000"));
        this.setShadowColor(Color.parseColor("#22000000"));
        this.setItemTextColor(textColor);
        this.setCancelText("取消分享");
        this.setDividerColor(textColor);
        
        // Button
        this.setButtonColors(Color.parseColor("#ffffff"), Color.parseColor("#22000000"));
        this.setCancelColors(Color.parseColor("#C2C9CC"), Color.parseColor("#0086DC"));
    }
    
    void setListener(ShareBoardlistener listener) {
		this.listener = listener;
	}
    ShareBoardlistener getListener(){
    	return this.listener;
    }
    /**
     * On a landscape screen, portrait mode gives 3*2 = 6 columns and landscape mode gives 4+1 = 5.
     * On a portrait screen, portrait mode gives 3+1 = 4 and landscape mode gives 3. Any other
     * mode, such as MODE_AUTO, leaves columnCount unchanged.
     */
    void updateColumnCount(boolean isLandscape) {
        if (isLandscape) {
            if (mode == MODE_PORTRAIT) {
                columnCount = ShareBoardConfig.columnsPortrait * 2;
            } else if (mode == MODE_LANDSCAPE) {
                columnCount = ShareBoardConfig.columnsLandscape + 1;
            }
        } else {
            if (mode == MODE_PORTRAIT) {
                columnCount = ShareBoardConfig.columnsPortrait + 1;
            } else if (mode == MODE_LANDSCAPE) {
                columnCount = ShareBoardConfig.columnsPortrait;
            }
        }
    }
    
    public ShareBoardConfig setHasTitle(boolean n) {
        this.hasTitle = n;
        
        return this;
    }
    
    /**
     * An empty or null title only clears hasTitle; the previous title string stays in the field.
     */
    public ShareBoardConfig setTitle(String n) {
        if (TextUtils.isEmpty(n)) {
            this.setHasTitle(false);
        } else {
            this.setHasTitle(true);
            this.title = n;
        }
        
        return this;
    }
    
    public ShareBoardConfig setTitleColor(int n) {
        this.titleColor = n;
        return this;
    }
    public ShareBoardConfig setHasCancel(boolean n){
        this.hasCancel = n;
        return this;
    }
    
    /**
     * Follows the same rule as setTitle: empty text clears hasCancel and keeps the old cancelText.
     */
    public ShareBoardConfig setCancelText(String n) {
        if (TextUtils.isEmpty(n)) {
            this.setHasCancel(false);
        } else {
            this.setHasCancel(true);
            this.cancelText = n;
        }
        
        return this;
    }
    
    public ShareBoardConfig setDividerColor(int n) {
        this.dividerColor = n;
        return this;
    }
    
    /**
     * Passing 0 as the border here overwrites any border set earlier, unlike setCancelColor, which
     * leaves the text color alone.
     */
    public ShareBoardConfig setButtonBackgroundColor(int n) {
        this.setButtonColors(n, 0);
        
        return this;
    }
    
    public ShareBoardConfig setButtonColors(int bg, int border) {
        this.buttonBackgroundColor = bg;
        this.buttonBorderColor = border;
        return this;
    }
    
    public ShareBoardConfig setBackgroundColor(int n) {
        this.backgroundColor = n;
        
        return this;
    }
    
    public ShareBoardConfig setMode(int n) {
        // Unknown modes fall back to portrait
        this.mode = n != ShareBoardConfig.MODE_PORTRAIT && n != ShareBoardConfig.MODE_LANDSCAPE && n != ShareBoardConfig.MODE_AUTO ? ShareBoardConfig.MODE_PORTRAIT : n;
        
        return this;
    }
    
    /**
     * Resets subType to 0, which the window records as type code "3" for image boards.
     */
    public ShareBoardConfig setType(int n) {
       return this.setTypeAndSubType(n, 0);
    }
    
    public ShareBoardConfig setTypeAndSubType(int type, int subType){
    	this.type = (type==ShareBoardConfig.TYPE_TEXT) || (type == ShareBoardConfig.TYPE_IMAGE)? type:ShareBoardConfig.TYPE_NONE;
        this.subType = subType;
    	return this;
    }
    
    public ShareBoardConfig setContentBackgroundColor(int n) {
        this.setContentColors(n, 0);
        return this;
    }
    
   
	/**
	 * The second argument is stored as contentShadowColor; setContentBackgroundColor passes 0 for
	 * it.
	 */
	public ShareBoardConfig setContentColors(int bgColor, int shadowHSpacing) {
        this.contentBackgroundColor = bgColor;
        this.contentShadowColor = shadowHSpacing;
        
        return this;
    }
    
    public ShareBoardConfig setItemTextColor(int n) {
        this.itemTextColor = n;
        return this;
    }
    
    public ShareBoardConfig setShadowColor(int n) {
        this.buttonShadowColor = n;
        return this;
    }
    
    public ShareBoardConfig setCancelColor(int n) {
        this.setCancelColors(n, 0);
        return this;
    }
    
    /**
     * A zero argument leaves that color as it was, so 0 cannot be used to clear it. Every call
     * also turns on useDefaultLayout.
     */
    public ShareBoardConfig setCancelColors(int bgColor, int textColor) {
        if (bgColor != 0) {
            this.cancelBackgroundColor = bgColor;
        }
        
        if (textColor != 0) {
            this.cancelTextColor = textColor;
        }
        
        this.setUseDefaultLayout(true);
        return this;
    }
    
    public ShareBoardConfig setUseDefaultLayout(boolean useDefaultLayout){
        this.useDefaultLayout = useDefaultLayout;
        return this;
    }
    
    
    public ShareBoardConfig setDismissListener(PopupWindow.OnDismissListener dismissListener){
        this.dismissListener = dismissListener;
        return this;
    }
    PopupWindow.OnDismissListener getDismissListener(){
        return this.dismissListener;
    }
	public ShareBoardConfig setCancelBorderColor(int cancelBorderColor) {
		this.cancelBorderColor = cancelBorderColor;
		return this;
	}
    
    /**
     * Height of the item area: 75 per row, 20 between rows, plus 20
     */
    int measureItemHeight(int itemCount) {
        // An itemCount of 0 counts as one row, and any count above two rows' worth still gives 2
        // rows. Example with columnCount 4: 3 items give 1 row, so 75 + 0 + 20 = 95. 7 items give
        // 2 rows, so 150 + 20 + 20 = 190, and 12 items also give 190.
        int rows = 2;
        if (itemCount <= columnCount) {
            rows = 1;
        } else if (itemCount <= columnCount * 2) {
            rows = 2;
        }
        int rowsHeight = 75 * rows;
        
        return (rows - 1) * 20 + rowsHeight + 20;
    }
    
}
