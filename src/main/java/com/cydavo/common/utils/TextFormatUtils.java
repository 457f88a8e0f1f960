/*
 * Static helpers that validate, format and reshape strings for display: regex checks for numbers,
 * percentages and e-mail, fixed-decimal and signed number formatting, 万/亿 unit scaling, currency
 * prefixes, UTC timestamp conversion and pinyin initials. The formatters build on one another:
 * formatWithYi falls back to formatWithWan, which chooses between format3Decimals and
 * format2Decimals, and the currency methods pass those digit strings through prefixCurrency. All
 * methods are static, and the only shared field is the pinyin output format read by
 * toUpperInitial.
 */
package com.cydavo.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {

	/**
	 * Treats the literal text "null" as empty, along with null and "". Whitespace-only text counts
	 * as non-empty here, unlike isBlank.
	 */
	public static boolean isEmptyOrNull(String text) {
		if (TextUtils.isEmpty(text) || "null".equals(text)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isPositiveInteger(String s) {
		if (isBlank(s)) {
			return false;
		}
		// Allows an optional plus sign and requires a nonzero first digit, so "+12" passes while
		// "0", "012" and "-3" fail.
		return s.matches("^[\\+]?[1-9][\\d]*$"); // 正整数
	}
	
	public static boolean isDecimalNumber(String s) {
		// The regex alone would accept "5.", so a trailing dot is rejected here first.
		if (isBlank(s) || s.endsWith(".")) {
			return false;
		}
		// A leading digit is required, so ".5" fails. Leading zeros such as "007" and plain
		// integers pass, and no minus sign is allowed.
		return s.matches("^[\\+]?[0-9][\\d]*[.]?[\\d]*$"); // 正数(含整数和小数)
	}
	
	public static boolean isPercentage(String s) {
		if (isBlank(s) || s.endsWith(".")) {
			return false;
		}
		// Same shape as isDecimalNumber with a required trailing percent sign, so "12.5%" passes.
		return s.matches("^[\\+]?[0-9][\\d]*[.]?[\\d]*%$"); // 百分比
	}
	
	/**
	 * 检查email字符串是否合法
	 * 
	 * @param s
	 *            email字符串
	 * @return 当email合法返回true，反之false
	 */
	public static boolean isEmail(String s) {
		if (isBlank(s)) {
			return false;
		}
		
		Pattern p = Pattern
				.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
		Matcher m = p.matcher(s);
		return m.matches();
	}
	
	/**
	 * 判断指定字符串是否为空字符串(含空白字符)
	 * 
	 * @param s 待检查字符串 
	 * @return 当字符串不为空字符串时，返回false；否则，true
	 */
	public static boolean isBlank(String s) {
		// trim drops characters up to U+0020, so a string of only tabs or newlines also counts as
		// blank.
		return (s == null) || (s.trim().length() == 0);
	}
	
	public static String toUpper(String s) {
		return (s == null ? null : s.toUpperCase());
	}
	
	public static String roundToString(double d) {
		// Math.round rounds halves upward, so 2.5 gives "3" and -2.5 gives "-2".
		return String.valueOf(Math.round(d));
	}

	public static String format2Decimals(double value) {
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        return String.format("%.2f", value);
    }

    public static String format3Decimals(double value) {
        return String.format("%.3f", value);
    }

    public static String formatAdaptive(double value) {
        // Magnitudes under 1 get a third decimal: 0.1234 gives "0.123" and 12.3456 gives "12.35".
        if(Math.abs(value) < 1.0) {
            return format3Decimals(value);
        } else {
            return format2Decimals(value);
        }
    }

    public static String formatWithWan(double value) {
        // Uses three tiers by magnitude: under 1 gets three decimals, under 10000 gets two, and
        // larger values are divided by 10000 and tagged 万, so 123456 gives "12.35万".
        if(Math.abs(value) < 1.0) {
            return format3Decimals(value);
        } else if(Math.abs(value) < 10000.0) {
            return format2Decimals(value);
        } else {
            return format2Decimals(value/10000.0) + '万';
        }
    }

    public static String formatWithYi(double value) {
        // Only values of at least 100000000 switch to 亿, so 250000000 gives "2.50亿". Negative
        // values of any size go through formatWithWan.
        if(value >= 100000000.0) {
            return format2Decimals(value/100000000.0) + '亿';
        } else {
            return formatWithWan(value);
        }
    }

    public static String formatSignedTwo(double value) {
        // Only strictly positive values get a plus. Zero prints "0.00", negatives keep the minus
        // from the format, and 0.001 gives "+0.00".
        if(value > 0) {
            return String.format("+%.2f", value);
        } else {
            return String.format("%.2f", value);
        }
    }

    public static String formatSignedTwoPrefixed(double value) {
        if(value > 0) {
            return String.format("+%.2f", value);
        } else {
            return String.format("%.2f", value);
        }
    }

    public static String formatSignedThree(double value) {
        if(value > 0) {
            return String.format("+%.3f", value);
        } else {
            return String.format("%.3f", value);
        }
    }

    public static String formatSignedAdaptive(double value) {
        // Magnitudes under 1 use three decimals: 0.1234 gives "+0.123" and 12.3456 gives "+12.35".
        if(Math.abs(value) < 1.0) {
            return formatSignedThree(value);
        } else {
            return formatSignedTwoPrefixed(value);
        }
    }

    public static String formatSignedFour(double value) {
        if(value > 0) {
            return String.format("+%.4f", value);
        } else {
            return String.format("%.4f", value);
        }
    }

    public static String formatSignedPercent(double value) {
        // The input is a ratio, so 0.0153 becomes 1.53 and prints "+1.53%".
        value *= 100.0;
        if(value > 0) {
            return String.format("+%.2f%%", value);
        } else {
            return String.format("%.2f%%", value);
        }
    }

    public static String formatPercent(double value) {
        value *= 100.0;
        return String.format("%.2f%%", value);
    }

    public static String formatPercentNoDecimals(double value) {
        value *= 100.0;
        // %.0f rounds to a whole percent, so 0.256 gives "26%".
        return String.format("%.0f%%", value);
    }

    public static String formatSignedPercentRaw(double value) {
        // The value is not scaled by 100 here, and the sign rule matches formatSignedTwo.
        if(value > 0) {
            return String.format("+%.2f%%", value);
        } else {
            return String.format("%.2f%%", value);
        }
    }

    public static String formatPercentRaw(double value) {
        return String.format("%.2f%%", value);
    }

    
    public static String prefixCurrency(String value, int currType) {
        // Codes 0, 1 and 2 prepend a symbol followed by a space. Any other code returns the digits
        // unchanged.
        switch(currType) {
        case 0:
            return "¥ " + value;

        case 1:
            return "HK$ " + value;

        case 2:
            return "$ " + value;

        default:
            return value;
        }
    }

    public static String formatCurrency(float amount, int currType) {
        // The float is widened to double before formatting, so 12.5f with code 1 gives "HK$
        // 12.50".
        String retStr = format2Decimals(amount);
        return prefixCurrency(retStr, currType);
    }

    public static String formatCurrencyPrecise(float amount, int currType) {
        String retStr = format3Decimals(amount);
        return prefixCurrency(retStr, currType);
    }

    public static String prefixYuan(String strDigits) {
        return prefixCurrency(strDigits, 0);
    }

    public static String formatSignedCurrency(float amount, int currType) {
        // The sign goes before the symbol and only the magnitude is formatted, so -12.5f with code
        // 2 gives "-$ 12.50". Zero prints a bare "0" with no decimals, as in "¥ 0".
        if(amount > 0) {
            return "+" + prefixCurrency(format2Decimals(amount), currType);
        } else if(amount < 0) {
            return "-" + prefixCurrency(format2Decimals(-amount), currType);
        } else {
            return prefixCurrency("0", currType);
        }
    }

    public static String formatSignedCurrencyPrecise(float amount, int currType) {
        // Places the sign the same way as formatSignedCurrency but with three decimals. Zero still
        // prints "0".
        if(amount > 0) {
            return "+" + prefixCurrency(format3Decimals(amount), currType);
        } else if(amount < 0) {
            return "-" + prefixCurrency(format3Decimals(-amount), currType);
        } else {
            return prefixCurrency("0", currType);
        }
    }
    
    public static String formatTimeSimple(String formatTime){
    	if(TextFormatUtils.isEmptyOrNull(formatTime)){
    		formatTime = "";
    	}else{
            // The pattern expects a UTC timestamp with milliseconds and a literal Z, which is
            // exactly 24 characters, so any longer suffix is cut off before parsing.
            SimpleDateFormat formartFrom = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            try{
            	// Parsing as UTC and then formatting with a new SimpleDateFormat in the default
            	// time zone converts the time to device-local minutes.
            	formartFrom.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = formartFrom.parse(formatTime.substring(0, 24));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                formatTime = sdf.format(date);
            }
            catch (ParseException e) {
                // A parse failure leaves formatTime as it was, so the caller gets the original
                // text back.
                e.printStackTrace();
                Logger.error("formatTimeSimple exception:" + formatTime);
            }
            catch (IndexOutOfBoundsException e) {
                // Input shorter than 24 characters makes substring throw. That input is also
                // logged and returned unchanged.
                e.printStackTrace();
                Logger.error("formatTimeSimple exception:" + formatTime);
            }
    	}
    	return formatTime;
    }
    
    /**
     * Shared format object passed to pinyin4j on every lookup in toUpperInitial. It is not changed
     * after construction in this class.
     */
    private static final net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat pinyinFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
    
    // 拆分为数值(保留两位小数)与单位(亿/万)
    public static String[] splitAmountUnit(long value)  {
    	// Works on the magnitude and adds the minus sign back when formatting.
    	long valueTmp = value;
    	if (valueTmp < 0) {
    		valueTmp = -valueTmp;
    	}
    	String[] arrayStr = new String[2];
    	// Integer division picks the unit. A nonzero quotient by 100000000 means 亿: 123456789
    	// becomes 1.23456789, rounds to 1.23 and gives {"1.23", "亿"}.
    	if (valueTmp / 100000000L != 0) {
    		float re = valueTmp / 100000000.0f;
    		// Rounds to two decimals in float before formatting. Math.round on a float returns an
    		// int.
    		re = Math.round(re * 100) / 100f;
    		if (value < 0) {
        		arrayStr[0] =String.format("-%.2f",re);
    		}else {
        		arrayStr[0] =String.format("%.2f",re);
    		}
    		arrayStr[1] = "亿";
    		
    	} else if (valueTmp / 10000L != 0) {
    		// For 56789 this gives 5.6789, which rounds to 5.68 and yields {"5.68", "万"}.
    		float re = valueTmp / 10000.0f;
    		re = Math.round(re * 100) / 100f;
    		if (value < 0) {
        		arrayStr[0] =String.format("-%.2f",re);
    		}else {
        		arrayStr[0] =String.format("%.2f",re);
    		}
    		arrayStr[1] = "万";
    	}else {
    		// Below 10000 the value is returned whole with its sign and an empty unit, so -500
    		// gives {"-500", ""}.
    		arrayStr[0] = String.valueOf(value);
    		arrayStr[1] = "";
    	}
    	
    	return arrayStr;
    }
    
    public static Character toUpperInitial(char c) {
        Character re = c;
        // Only ASCII letters are uppercased directly. Other characters, including accented
        // letters, go to the pinyin lookup.
        if(('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z')) //是英文字母
        {
            re = Character.toUpperCase(c);
        }else {
            // 其他字符取拼音首字母
            try {
                // pinyin4j returns one reading per pronunciation and the first one is used. For
                // characters that are not Chinese the array is null or empty, so c is returned as
                // is.
                String[] arrayPy = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, pinyinFormat);
                if (arrayPy != null && arrayPy.length != 0) {
                    re = Character.toUpperCase(arrayPy[0].charAt(0));
                }
            } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
                // The format exception is only printed, and c is returned unchanged.
                e.printStackTrace();
            } 
        }
        return re;
    }
    
    /**
     * 判断指定字符串是否是小数，而且该小数的位数必须大于指定长度
     * 
     * @param s
     *            待判断字符串
     * @param minPlaces
     *            指定长度
     * @return 当s是指定长度的小数时，返回true；否则，返回false
     */
    public static boolean isDecimalWithMinPlaces(String s, int minPlaces) {
        if (isBlank(s)) {
            return false;
        }
        // The pattern is built on each call and needs a dot followed by more than minPlaces
        // digits. With minPlaces 2, "-1.234" passes and "1.23" fails.
        return s.matches("^[-\\+]?\\d+\\.\\d{" + (minPlaces + 1) + ",}$"); // 支持正负小数
    }
    
    /**
     * 如果待处理字符串没有正负号，则为其添加加号(+)
     */
    public static String formatSignedAdaptive(String src) {
        // Null, empty and "null" are returned as given.
        if (isEmptyOrNull(src)) {
            return src;
        }
        if (src.startsWith("+") || src.startsWith("-")) {
            return src;
        }
        char plus = '+';
        // Any other text gets a leading plus without any check that it is a number, so "0" becomes
        // "+0".
        return plus + src;
    }
    
    /**
     * trim string: remove trailing line-return
     * 
     */
    public static String trimTrailingNewlines(String s) {
        // Blank input is returned untouched, including a string made only of line breaks.
        if(!isBlank(s)) {
            final char[] value = s.toCharArray();
            int idx = value.length-1; //idx inclusive to trim
            // Walks back over \n and \r only. A trailing space stops the scan and is kept.
            for(; idx>=0; idx--) {
                if(value[idx]!='\n' && value[idx]!='\r') {
                    break;
                }
            }
            s = s.substring(0, idx+1); //exclusive
        }
        return s;
    }
    
    public static String findLongestString(ArrayList<String> strs) {
        String longest = "";
        int longest_len = 0;
        // strs must not be null. Null, empty and "null" entries are skipped.
        for(String s : strs) {
            if(TextFormatUtils.isEmptyOrNull(s)) {
                continue;
            }
            int s_len = s.length();
            // The strict comparison keeps the first of equally long strings. If no entry
            // qualifies, the result is "".
            if(s_len > longest_len) {
                longest = s;
                longest_len = s_len;
            }
        }
        return longest;
    }
    

    /** A change already in percent, signed, e.g. 1.5 gives "+1.50%". */
    public static String formatPercentChange(double value) {
        return formatSignedPercentRaw(value);
    }
}
