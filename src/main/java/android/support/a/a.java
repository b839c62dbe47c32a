/*
 * Integer constants grouped in two nested classes: attribute arrays with matching index constants,
 * and a flat set of id values. Nothing here runs at runtime; the values are only read by other
 * code.
 */
package android.support.a;

public final class a {
  /** Resources for the styleables. */
  public static final class b {
    /**
     * Each FontFamily_* constant below is a position in this six-entry array. For example,
     * FontFamily_fontProviderQuery = 5 selects its last entry.
     */
    public static final int[] FontFamily = {2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777};
    
    /**
     * The index constants for this array are not in the order of their names: android_font is 0,
     * android_fontWeight is 1 and android_fontStyle is 2. Look entries up by constant, never by
     * assumed order.
     */
    public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968770, 2130968778, 2130968779};
    
    /**
     * Valid positions run from 0 to 5, matching the six entries of FontFamilyFont.
     */
    public static final int FontFamilyFont_android_font = 0;
    
    public static final int FontFamilyFont_android_fontStyle = 2;
    
    public static final int FontFamilyFont_android_fontWeight = 1;
    
    public static final int FontFamilyFont_font = 3;
    
    public static final int FontFamilyFont_fontStyle = 4;
    
    public static final int FontFamilyFont_fontWeight = 5;
    
    public static final int FontFamily_fontProviderAuthority = 0;
    
    public static final int FontFamily_fontProviderCerts = 1;
    
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    
    public static final int FontFamily_fontProviderPackage = 4;
    
    public static final int FontFamily_fontProviderQuery = 5;
  }
  
  /** Resources for the ids. */
  public static final class a_2 {
    /**
     * Each field is a distinct int value. Code compares or passes these values and does not index
     * with them, unlike the constants in b.
     */
    public static final int action_container = 2131296272;
    
    public static final int action_divider = 2131296275;
    
    public static final int action_image = 2131296278;
    
    public static final int action_text = 2131296289;
    
    public static final int actions = 2131296290;
    
    public static final int async = 2131296299;
    
    public static final int blocking = 2131296305;
    
    public static final int chronometer = 2131296326;
    
    public static final int forever = 2131296404;
    
    public static final int icon = 2131296422;
    
    public static final int icon_group = 2131296423;
    
    public static final int info = 2131296438;
    
    public static final int italic = 2131296440;
    
    public static final int line1 = 2131296471;
    
    public static final int line3 = 2131296472;
    
    public static final int normal = 2131296514;
    
    public static final int notification_background = 2131296515;
    
    public static final int notification_main_column = 2131296516;
    
    public static final int notification_main_column_container = 2131296517;
    
    public static final int right_icon = 2131296552;
    
    public static final int right_side = 2131296553;
    
    public static final int tag_transition_group = 2131296614;
    
    public static final int text = 2131296615;
    
    public static final int text2 = 2131296616;
    
    public static final int time = 2131296626;
    
    public static final int title = 2131296637;
  }
}
