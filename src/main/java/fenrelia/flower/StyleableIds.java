package fenrelia.flower;

import fenrelia.smartdrawer.R;

/**
 * The attribute arrays the custom views pass to obtainStyledAttributes, each sorted by id. The
 * views read them by index: idsPrimary 0 boldTitle, 1 icon, 2 onlyPro, 3 hideWhenCramped, 4 title
 * (ButtonPreference, InfoPanelButton); idsTertiary 0 imageSrc (ImagePreference); idsQuaternary
 * 1 buttonColor (MaterialButton); idsQuinary 0 itemTextColor (SelectableItem). The attributes are
 * declared in that order in attrs.xml, so each array's ids ascend in index order. (The attribute
 * numbers of an earlier build, kept in fenrelia.onboarding.AttributeIds, are not the ones aapt
 * gives these attributes here.)
 */
public final class StyleableIds {
    public static final int[] idsPrimary = R.styleable.ButtonPreference;
    public static final int[] idsTertiary = R.styleable.ImagePreference;
    public static final int[] idsQuaternary = R.styleable.MaterialButton;
    public static final int[] idsQuinary = R.styleable.SelectableItem;
}
