/*
 * Maps bracketed expression tags to drawable names and turns tags found in text into image spans.
 * The static table is filled once when the class loads. It is read here and by
 * ExpressionInputWatcher, which checks membership and resolves resource ids through
 * getExpressionResId. replaceExpressions clears old image spans in a range and scans it with the
 * shared emoticon pattern. For each tag found in the table, it loads a bitmap synchronously
 * through ImageLoader from a URI built by buildExpressionUri. Text that is not already Spannable
 * is copied, so callers must use the returned sequence.
 */
package com.cydavo.app.views.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.cydavo.app.utils.AppUtils;
import com.cydavo.app.utils.ImageLoaderUtils;
import com.cydavo.app.utils.regex.MarkupPatterns;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class ExpressionSpanBuilder{
    /**
     * Raw map from tag text to drawable name, holding 93 entries: 88 tags mapped to expression_01
     * through expression_88, and five keys [del1] to [del5] all mapped to expression_del.
     * LinkedHashMap keeps insertion order, so iteration follows the order of the puts below.
     */
    public static final Map expressionNames= new LinkedHashMap();
    /**
     * One options object is built at class load and shared by every bitmap load in
     * replaceExpressions.
     */
    private static DisplayImageOptions displayOptions = ImageLoaderUtils.createDisplayOptions();
	
	static { 
	    expressionNames.put("[微笑]", "expression_01");
	    expressionNames.put("[大笑]", "expression_02");
	    expressionNames.put("[疑问]", "expression_03");
	    expressionNames.put("[滴汗]", "expression_04");
	    expressionNames.put("[偷笑]", "expression_05");
	    expressionNames.put("[示爱]", "expression_06");
	    expressionNames.put("[抓狂]", "expression_07");
	    expressionNames.put("[藐视]", "expression_08");
	    expressionNames.put("[害羞]", "expression_09");
	    expressionNames.put("[不开心]", "expression_10");
        expressionNames.put("[吐]", "expression_11");
        expressionNames.put("[生病]", "expression_12");
        expressionNames.put("[烧香]", "expression_13");
        expressionNames.put("[生气]", "expression_14");
        expressionNames.put("[惊恐]", "expression_15");
        expressionNames.put("[糟糕]", "expression_16");
        expressionNames.put("[死了]", "expression_17");
        expressionNames.put("[睡着]", "expression_18");
        expressionNames.put("[囧]", "expression_19");
        expressionNames.put("[发财]", "expression_20");
	    // String.format("[del%s]", 1) yields "[del1]". The same form gives [del2] to [del5] below,
	    // each placed after a run of 20 tags, with the last one after the final 8.
	    expressionNames.put(String.format("[del%s]", 1), "expression_del");
        expressionNames.put("[可怜]", "expression_21");
        expressionNames.put("[惊慌]", "expression_22");
        expressionNames.put("[饱]", "expression_23");
        expressionNames.put("[惊讶]", "expression_24");
        expressionNames.put("[no]", "expression_25");
        expressionNames.put("[熟睡]", "expression_26");
        expressionNames.put("[奋斗]", "expression_27");
        expressionNames.put("[嘘]", "expression_28");
        expressionNames.put("[羡慕]", "expression_29");
        expressionNames.put("[不是吧]", "expression_30");
        expressionNames.put("[困]", "expression_31");
        expressionNames.put("[乌云密布]", "expression_32");
        expressionNames.put("[闭嘴]", "expression_33");
        expressionNames.put("[无辜]", "expression_34");
        expressionNames.put("[晕]", "expression_35");
        expressionNames.put("[鼓掌]", "expression_36");
        expressionNames.put("[哭]", "expression_37");
        expressionNames.put("[窘迫]", "expression_38");
        expressionNames.put("[逊毙]", "expression_39");
        expressionNames.put("[帅酷]", "expression_40");
	    expressionNames.put(String.format("[del%s]", 2), "expression_del");
        expressionNames.put("[不可能]", "expression_41");
        expressionNames.put("[oh]", "expression_42");
        expressionNames.put("[亲亲]", "expression_43");
        expressionNames.put("[神操作]", "expression_44");
        expressionNames.put("[跪求]", "expression_45");
        expressionNames.put("[好厉害]", "expression_46");
        expressionNames.put("[救生圈]", "expression_47");
        expressionNames.put("[我倒]", "expression_48");
        expressionNames.put("[吐血]", "expression_49");
        expressionNames.put("[吃面]", "expression_50");
        expressionNames.put("[套牢]", "expression_51");
        expressionNames.put("[庆祝]", "expression_52");
        expressionNames.put("[围观]", "expression_53");
        expressionNames.put("[跪了]", "expression_54");
        expressionNames.put("[勾引]", "expression_55");
        expressionNames.put("[ok]", "expression_56");
        expressionNames.put("[差劲]", "expression_57");
        expressionNames.put("[握手]", "expression_58");
        expressionNames.put("[爱你]", "expression_59");
        expressionNames.put("[赞]", "expression_60");
	    expressionNames.put(String.format("[del%s]", 3), "expression_del");
        expressionNames.put("[mua]", "expression_61");
        expressionNames.put("[心]", "expression_62");
        expressionNames.put("[气球]", "expression_63");
        expressionNames.put("[红唇]", "expression_64");
        expressionNames.put("[广播]", "expression_65");
        expressionNames.put("[偷窥]", "expression_66");
        expressionNames.put("[快跑]", "expression_67");
        expressionNames.put("[茶]", "expression_68");
        expressionNames.put("[丫杈]", "expression_69");
        expressionNames.put("[屎]", "expression_70");
        expressionNames.put("[钻石]", "expression_71");
        expressionNames.put("[奖杯]", "expression_72");
        expressionNames.put("[炸弹]", "expression_73");
        expressionNames.put("[上涨]", "expression_74");
        expressionNames.put("[下跌]", "expression_75");
        expressionNames.put("[求股]", "expression_76");
        expressionNames.put("[股神]", "expression_77");
        expressionNames.put("[跳水]", "expression_78");
        expressionNames.put("[喷射]", "expression_79");
        expressionNames.put("[沪]", "expression_80");
	    expressionNames.put(String.format("[del%s]", 4), "expression_del");
        expressionNames.put("[深]", "expression_81");
        expressionNames.put("[港股]", "expression_82");
        expressionNames.put("[美股]", "expression_83");
        expressionNames.put("[空]", "expression_84");
        expressionNames.put("[多]", "expression_85");
        expressionNames.put("[加]", "expression_86");
        expressionNames.put("[减]", "expression_87");
        expressionNames.put("[创业板]", "expression_88");
	    expressionNames.put(String.format("[del%s]", 5), "expression_del");
	}
	
	/**
	 * Applies the range version to the whole text, from 0 to text.length().
	 */
	public static CharSequence replaceExpressions(Context context, int size,CharSequence text) {
	    return replaceExpressions(context, size, text, 0, text.length());  
	}
    
    // Replaces known expression tags within [start, end) by image spans of the given size
    public static CharSequence replaceExpressions(Context context, int size,CharSequence text,int start,int end) {
        Spannable spanText;
        // A Spannable argument is changed in place and returned; anything else is copied into a
        // SpannableStringBuilder, and the copy is what gets spans.
        if(text instanceof Spannable){
            spanText=(Spannable)text;
        }else{
            spanText=new SpannableStringBuilder(text);
        }
        // Existing image spans in the range are removed first, so running this again over the same
        // text does not stack a second image on a tag.
        ImageSpan[] spans = spanText.getSpans(start, end, ImageSpan.class);
        if(spans != null && spans.length != 0){
            for(ImageSpan span : spans){
                spanText.removeSpan(span);
            }
        }
        Matcher matcher = MarkupPatterns.emoticonPattern.matcher(spanText);
        // The region limits matching to [start, end), so a tag that crosses either bound is not
        // found.
        matcher.region(start, end);
        ImageLoader imageLoader = ImageLoader.getInstance();
        while (matcher.find()) {
            int matchStart = matcher.start();
            int matchEnd = matcher.end();
            String key = matcher.group();
            // Keys are compared by exact text, so a tag that fits the pattern but is missing from
            // the table gets no image.
            if (expressionNames.containsKey(key)) {
                // loadImageSync blocks until each load attempt finishes, and the requested size
                // reaches the loader only through the URI query.
                Bitmap bitmap = imageLoader.loadImageSync(buildExpressionUri((String)expressionNames.get(key),size), displayOptions);
                spanText.setSpan(new ImageSpan(context, bitmap), matchStart, matchEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanText;
    }
	
	public static String buildExpressionUri(String name,int size){
	    return String.format("drawable://%s?w=%s&h=%s", name, size, size);
	}
	
	/**
	 * Resolves a tag to a drawable resource id through its stored name; the caller in
	 * ExpressionInputWatcher checks containsKey first.
	 */
	public static int getExpressionResId(String key) {
	    return AppUtils.getDrawableResId((String)expressionNames.get(key));
	}
}
