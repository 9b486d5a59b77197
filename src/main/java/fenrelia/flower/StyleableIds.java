package fenrelia.flower;

import fenrelia.smartdrawer.R;

/**
 * The attribute array that ButtonPreference and InfoPanelButton pass to obtainStyledAttributes,
 * sorted by id. They read it by index: 0 boldTitle, 1 icon, 2 onlyPro, 3 hideWhenCramped, 4 title.
 * The attributes are declared in that order in attrs.xml, so the array's ids ascend in index order.
 * (The attribute numbers of an earlier build, kept in fenrelia.onboarding.AttributeIds, are not the
 * ones aapt gives these attributes here.)
 */
public final class StyleableIds {
    public static final int[] idsPrimary = R.styleable.ButtonPreference;
}
