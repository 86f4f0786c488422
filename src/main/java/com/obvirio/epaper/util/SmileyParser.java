package com.obvirio.epaper.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.obvirio.epaper.docool.amoi.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class SmileyParser is responsible for translating smiley texts such as ":)"
 * into image icons.
 * <p>
 * The smiley text to icon mapping is determined by the ordering of the
 * smiley text resource array and iconIds.
 */
public final class SmileyParser {

	/**
	 * Set by init(); getInstance() returns null until init has run, and calling init again
	 * replaces the instance.
	 */
	private static SmileyParser instance;
	private final Context context;
	private final String[] smileyTexts;
	private final Pattern pattern;
	private final HashMap iconMap;
	
	//res of smiley icons
	public static final int[] iconIds = {
		SmileyIcon.getResId(SmileyIcon.ICON_00), SmileyIcon.getResId(SmileyIcon.ICON_01),
		SmileyIcon.getResId(SmileyIcon.ICON_02), SmileyIcon.getResId(SmileyIcon.ICON_03),
		SmileyIcon.getResId(SmileyIcon.ICON_04), SmileyIcon.getResId(SmileyIcon.ICON_05),
		SmileyIcon.getResId(SmileyIcon.ICON_06), SmileyIcon.getResId(SmileyIcon.ICON_07),
		SmileyIcon.getResId(SmileyIcon.ICON_08), SmileyIcon.getResId(SmileyIcon.ICON_09),
		SmileyIcon.getResId(SmileyIcon.ICON_10), SmileyIcon.getResId(SmileyIcon.ICON_11),
		SmileyIcon.getResId(SmileyIcon.ICON_12), SmileyIcon.getResId(SmileyIcon.ICON_13),
		SmileyIcon.getResId(SmileyIcon.ICON_14), SmileyIcon.getResId(SmileyIcon.ICON_15),
		SmileyIcon.getResId(SmileyIcon.ICON_16)
	};
	
    private SmileyParser(Context context) {
    	this.context = context;
    	// Order matters: the text at index i maps to the icon at index i of iconIds.
    	this.smileyTexts = context.getResources().getStringArray(R.array.default_smiley_texts);
        this.iconMap = buildIconMap();
        this.pattern = buildPattern();

    }
    
    public static SmileyParser getInstance() {
        return instance;
    }
    
    public static void init(Context context) {
        instance = new SmileyParser(context);
    }
    
    /**
     * Throws IllegalStateException unless there are exactly as many texts as icons (17). A
     * duplicated text keeps the icon of its last occurrence.
     */
    private HashMap buildIconMap() {
        // Check preconditions.
        if (SmileyParser.iconIds.length != this.smileyTexts.length) {
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }
        HashMap resultMap = new HashMap(this.smileyTexts.length);
        for (int i = 0; i < this.smileyTexts.length; i++) {
            resultMap.put(this.smileyTexts[i], SmileyParser.iconIds[i]);
        }
        return resultMap;
    }

    
    private Pattern buildPattern() {
        // Build a regex that looks like (:-)|:-(|...), but escaping the smilies
        // properly so they will be interpreted literally by the regex matcher.
        StringBuilder patternString = new StringBuilder(this.smileyTexts.length * 3);

        // Regex alternation takes the first alternative that matches at a position. When one
        // smiley is a prefix of another, the one listed earlier in the array wins.
        patternString.append('(');
        for (String s : smileyTexts) {
        	patternString.append(Pattern.quote(s));
        	patternString.append('|');
        }
        // Replaces the trailing '|' with the closing parenthesis.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }
    
    /**
     * Translates an CharSequence of text containing text smileys into text
     * with corresponding icon images.
     * @param text  An CharSequence potentially containing text smileys.
     * @return      An CharSequence with text smileys replaced by icon images. 
     */
    public CharSequence replaceSmileys(CharSequence text) {
    	
        SpannableStringBuilder textBuilder = new SpannableStringBuilder(text);
        // Matching runs on the original text; its offsets equal the builder's because the builder
        // holds a copy of the same characters.
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // The matched group is always a key of iconMap, because the pattern is built from the
            // same texts.
            int iconId = (Integer) iconMap.get(matcher.group());
        	        	
            // With exclusive edges, text typed at either end of a span does not become part of the
            // icon.
            textBuilder.setSpan(new ImageSpan(context, iconId),
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return textBuilder;
    }


}
