/*
 * Turns bracketed tokens such as "[/e_001]" in chat text into inline image spans, and builds the
 * paged emoji list that a picker can show. A single shared instance holds the emoji table.
 * getFileText must run first: it fills the ordered list, the token-to-drawable-name map and the
 * 31-slot pages. Until then the map is empty, so neither getExpressionString overload places any
 * image. Both overloads scan the text with one regex and pass each match to their own
 * dealExpression, which looks up the name, resolves it to a drawable resource and sets an
 * ImageSpan. The sized overload also reports whether any token was seen and can share drawables
 * through a caller's cache, while addFace covers a whole string with one centered image.
 */
package com.im.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;

import com.veldelin.customerservice.StringToEmoticonResult;
import com.veldelin.ui.activity.R;
import com.veldelin.view.CenteredImageSpan;
import com.im.bean.ChatEmoji;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one shared emoji table. Only getFileText, through ParseData, fills it, and only clearList
 * empties the lists; the converting methods just read emojiMap.
 */
public class FaceConversionUtil {

	/**
	 * Set lazily by getInstance and never reset, so the table lives as long as the class does.
	 */
	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * key: 表情标志 value: 表情对应的资源文件名前缀
	 * */
	private HashMap<String, String> emojiMap = new HashMap<String, String>();
	/**
	 * Ordered emoji entries. An empty list is what tells ParseData to rebuild everything.
	 */
	private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();

	/**
	 * Picker pages of exactly pageSize entries each, with the last page padded by blank ChatEmoji.
	 * The field is public, so callers reading it see clearList empty this very list.
	 */
	public  List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FaceConversionUtil getInstance() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private FaceConversionUtil() {
	}
	
	/**
	 * 对字符串进行正则判断，如果符合要求，则以表情图片代替
	 */
	public SpannableString getExpressionString(Context context, String msg) {
		SpannableString value = null;
		// A null message yields an empty span instead of throwing.
		if(msg == null) {
			value = new SpannableString("");
		} else {
			value = new SpannableString(msg);
			// The pattern matches a '[', then one or more non-']' characters, then ']', e.g.
			// "[/e_001]". The map lookup is exact, so CASE_INSENSITIVE changes nothing: "[/E_001]"
			// matches here but finds no entry and stays text.
			Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
			try {
				// Spans are set on value in place, so whatever was applied before an exception is
				// still in the returned string.
				dealExpression(context, value, sinaPatten, 0);
			} catch (Exception e) {
				// Errors are only logged, and the caller still gets value with some images, all of
				// them or none.
				Log.e("dealExpression", e.getMessage());
			}
		}
		return value;
	}

	/**
	 * Sized variant: images are scaled from textSize, and cache, when given, lets many messages
	 * share one Drawable per resource id. Every path returns a non-null result.
	 */
	public StringToEmoticonResult getExpressionString(Context context, float textSize, String msg, ArrayMap<Integer, Drawable> cache) {
		StringToEmoticonResult stringToEmoticonResult;
		// Null input gives an empty string with hasEmoticon false.
		if(msg == null) {
			stringToEmoticonResult = new StringToEmoticonResult();
			stringToEmoticonResult.setSpannableString(new SpannableString(""));
			stringToEmoticonResult.setHasEmoticon(false);
		} else {
			SpannableString value = new SpannableString(msg);
			Pattern sinaPatten = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
			try {
				// The result comes from dealExpression, which wraps value after spanning it.
				stringToEmoticonResult = dealExpression(context, textSize, value, sinaPatten, 0, cache);
			} catch (Exception e) {
				e.printStackTrace();
				// Unlike the plain overload, a failure here drops the whole message: the result
				// holds an empty string, not the text with partial spans.
				stringToEmoticonResult = new StringToEmoticonResult();
				stringToEmoticonResult.setSpannableString(new SpannableString(""));
				stringToEmoticonResult.setHasEmoticon(false);
			}
		}
		return stringToEmoticonResult;
	}

	/**
	 * Wraps the whole of spannableString in one CenteredImageSpan of resource imgId, so the text
	 * is drawn as a single image; emojiMap is not consulted. Null or empty text returns null, not
	 * an empty span.
	 */
	public SpannableString addFace(Context context, float textSize, int imgId, String spannableString) {
		SpannableString spannable = null;
		if (!TextUtils.isEmpty(spannableString)) {
			Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), imgId, null);

			if(drawable != null) {
				// A square of textSize pixels, truncated: 18.6f gives 18 by 18.
				drawable.setBounds(0, 0, (int)textSize, (int)textSize);
			}
			CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
			spannable = new SpannableString(spannableString);
			// SPAN_POINT_MARK equals SPAN_INCLUSIVE_INCLUSIVE, so if this is copied into editable
			// text, characters typed at either edge fall inside the image span.
			spannable.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_POINT_MARK);
		}
		return spannable;
	}
	
	/**
	 * Puts an ImageSpan over the first token at or after start whose text is a key in emojiMap and
	 * whose drawable name resolves, then goes on past it for the rest in the same pass. Tokens with no mapping or
	 * resource stay as plain text. emojiMap is empty until getFileText has run, so no images
	 * appear before that.
	 */
	private void dealExpression(Context context, SpannableString spannableString, Pattern patten, int start) throws Exception {
		// Scans the whole text on every call; start only filters the matches afterwards.
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			// The key is the full bracketed token, brackets included, which is how emojiMap is
			// keyed.
			String key = matcher.group();
			// Same skip as the sized overload.
			if (matcher.start() < start) {
				continue;
			}
			// A stray '[' before a token swallows it. In "[[/e_001]" the one match is the whole
			// "[[/e_001]", which has no entry, so no image is set.
			String value = emojiMap.get(key);
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			// Resolves the face name, e.g. "e_001", as a drawable of the app package at run time.
			// A result of 0 means no such resource, and the token stays text.
			int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName()); /*
																										 * 通过上面匹配得到的字符串来生成图片资源id
																										 */
			if (resId == 0) {
				continue;
			}
			Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);

			if(drawable != null) {
				// The size comes from the dp36 dimension rather than any text size, so these
				// images stay one fixed square whatever the font.
				drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp36),
						context.getResources().getDimensionPixelSize(R.dimen.dp36));
			}
			// A plain ImageSpan uses the default bottom alignment, unlike addFace's
			// CenteredImageSpan.
			ImageSpan imageSpan = new ImageSpan(drawable); /* 通过图片资源id来得到Drawable，用一个ImageSpan来包装 */
			
			// end is exclusive. For "hi[/e_001]" the match starts at 2 and the key length is 8, so
			// end is 10.
			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); /*
																										 * 将该图片替换字符串中规定的位置中
																										 */
			if (end < spannableString.length()) { 
				// Text follows this span, so the scan continues with the next match.
				continue;
			}
			// Reached only when the span ends the string, e.g. end 10 for the 10-character
			// "hi[/e_001]". No characters remain, so a further find could not match.
			break;
		}
	}
	
	/**
	 * Builds the result and sets hasEmoticon true as soon as any bracketed token matches, even one
	 * with no mapped or found drawable; so hasEmoticon means "bracket text seen", not "image
	 * placed". All matches are handled in one pass by this call, which returns the result to the
	 * caller.
	 */
	private StringToEmoticonResult dealExpression(Context context, float textSize, SpannableString spannableString, Pattern patten, int start, ArrayMap<Integer, Drawable> cache) throws Exception {
		// A fresh result is built on each call. hasEmoticon is set only inside the loop, so with
		// no match this method never touches it.
		StringToEmoticonResult stringToEmoticonResult = new StringToEmoticonResult();
		Matcher matcher = patten.matcher(spannableString);
		while (matcher.find()) {
			//find emoticon!
			stringToEmoticonResult.setHasEmoticon(true);
			String key = matcher.group();
			// Matches before start are skipped here rather than by passing start to find().
			if (matcher.start() < start) {
				continue;
			}
			String value = emojiMap.get(key);
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			int resId = context.getResources().getIdentifier(value, "drawable", context.getPackageName()); /*
																										* 通过上面匹配得到的字符串来生成图片资源id
																										*/
			if (resId == 0) {
				continue;
			}

			Drawable drawable;
			// Without a cache, each token gets its own newly loaded Drawable sized 1.3 times
			// textSize: 20f gives 26, and 15f gives 19 (19.5 truncated).
			if(cache == null) {
				drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);

				if(drawable != null) {
					drawable.setBounds(0, 0, (int)(textSize*1.3), (int)(textSize*1.3));
				}
			} else {
				// A hit reuses the stored Drawable and its bounds unchanged. An entry first made
				// at textSize 20 stays 26 px even when a later call passes 30, so a cache shared
				// across text sizes keeps the first size.
				if(cache.containsKey(resId)) {
					drawable = cache.get(resId);
				} else {
					drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);

					if (drawable != null) {
						drawable.setBounds(0, 0, (int) (textSize * 1.3), (int) (textSize * 1.3));
					}

					// A null load result is stored too, so containsKey stays true and later
					// lookups return null without reloading.
					cache.put(resId, drawable);
				}
			}
			// The same cached Drawable can back several spans in one string or in many strings.
			ImageSpan imageSpan = new ImageSpan(drawable); /* 通过图片资源id来得到Drawable，用一个ImageSpan来包装 */

			int end = matcher.start() + key.length();
			spannableString.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); /*
																										* 将该图片替换字符串中规定的位置中
																										*/
			if (end < spannableString.length()) { 
				// Text remains after this span, so the loop goes on to the next match in the
				// same pass.
				continue;
			}
			// Stops once an applied span reaches the end of the string; nothing is left to scan.
			break;
		}
		// Wraps the same SpannableString that was spanned in place, so it holds the original text
		// whether or not any image was set.
		stringToEmoticonResult.setSpannableString(spannableString);
		return stringToEmoticonResult;
	}
	
	/**
	 * Loads the emoji table and must be called before conversions can place images. Repeat calls
	 * do nothing while the list is filled.
	 */
	public void getFileText() {
		ParseData();
	}


	/**
	 * Slots per picker page; the 102 listed entries give 4 pages.
	 */
	private static final int pageSize = 31;

	/**
	 * Builds only when emojis is empty, so the first call does the work and later calls return at
	 * once until clearList empties the list. An exception is printed and leaves whatever was
	 * already set.
	 */
	private void ParseData(){
		try {
			if (emojis.size() <= 0) {

				// getChatEmojiList replaces the emojis field itself and returns it, so this
				// assignment stores the same list. It must run before getEmojiMap, which reads
				// that field.
				emojis = getChatEmojiList();
				emojiMap = getEmojiMap();
				// 此处是确定表情分几页显示 一页的话 那么emojiLists就只有一个元素

				int pageCount = 0;
				// Ceiling division: with 102 entries, 102 % 31 = 9, so the page count is 102 / 31
				// + 1 = 4. Exactly 93 entries would give 3.
				if (emojis.size() % (pageSize) > 0) {
					pageCount = emojis.size() / (pageSize) + 1;
				} else {
					pageCount = emojis.size() / (pageSize);
				}
				// Pages are added only to an empty list. clearList empties both lists, so a
				// rebuild after it does not double the pages.
				if (emojiLists.isEmpty()) {
					for (int i = 0; i < pageCount; i++) {
						//  分页加载数据
						emojiLists.add(getData(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 *
	 * @param page 页数
	 */
	private List<ChatEmoji> getData(int page) {
		// page must be below the page count from ParseData. A larger page puts startIndex past the
		// list size, and subList throws. For page 3 of 102: start is 93, and end is 124 clamped to
		// 102.
		int startIndex = page * pageSize;
		int endIndex = startIndex + pageSize;

		if (endIndex > emojis.size()) {
			endIndex = emojis.size();
		}
		List<ChatEmoji> list = new ArrayList<ChatEmoji>();
		list.addAll(emojis.subList(startIndex, endIndex));
		// Pads with blank ChatEmoji so every page has exactly pageSize items: page 3 gets 9 real
		// entries and 22 blanks.
		if (list.size() < pageSize) {
			for (int i = list.size(); i < pageSize; i++) {
				ChatEmoji object = new ChatEmoji();
				list.add(object);
			}
		}
		return list;
	}

	/**
	 * Empties the entries and pages but keeps emojiMap, so tokens still turn into images; the next
	 * getFileText rebuilds both lists.
	 */
	public void clearList(){
		emojiLists.clear();
		emojis.clear();
	}

	/**
	 * 得到表情list
	 * 
	 * @return
	 */
	private List<ChatEmoji> getChatEmojiList() {
		// Assigns the field as well as returning it, so emojis already holds the new list before
		// ParseData stores the result.
		emojis = new ArrayList<ChatEmoji>();
		// Each entry holds a drawable id, the chat token and a face name. Conversion resolves the
		// face name by name rather than using the stored id, so the name must be an existing
		// drawable's name.
		ChatEmoji chatEmoji_000 = new ChatEmoji(R.drawable.e_000, "[/e_000]",
				"e_000");
		emojis.add(chatEmoji_000);
		ChatEmoji chatEmoji_001 = new ChatEmoji(R.drawable.e_001, "[/e_001]",
				"e_001");
		emojis.add(chatEmoji_001);
		ChatEmoji chatEmoji_002 = new ChatEmoji(R.drawable.e_002, "[/e_002]",
				"e_002");
		emojis.add(chatEmoji_002);
		ChatEmoji chatEmoji_003 = new ChatEmoji(R.drawable.e_003, "[/e_003]",
				"e_003");
		emojis.add(chatEmoji_003);
		ChatEmoji chatEmoji_004 = new ChatEmoji(R.drawable.e_004, "[/e_004]",
				"e_004");
		emojis.add(chatEmoji_004);
		ChatEmoji chatEmoji_005 = new ChatEmoji(R.drawable.e_005, "[/e_005]",
				"e_005");
		emojis.add(chatEmoji_005);
		ChatEmoji chatEmoji_006 = new ChatEmoji(R.drawable.e_006, "[/e_006]",
				"e_006");
		emojis.add(chatEmoji_006);
		ChatEmoji chatEmoji_007 = new ChatEmoji(R.drawable.e_007, "[/e_007]",
				"e_007");
		emojis.add(chatEmoji_007);
		ChatEmoji chatEmoji_008 = new ChatEmoji(R.drawable.e_008, "[/e_008]",
				"e_008");
		emojis.add(chatEmoji_008);
		ChatEmoji chatEmoji_009 = new ChatEmoji(R.drawable.e_009, "[/e_009]",
				"e_009");
		emojis.add(chatEmoji_009);
		ChatEmoji chatEmoji_010 = new ChatEmoji(R.drawable.e_010, "[/e_010]",
				"e_010");
		emojis.add(chatEmoji_010);
		ChatEmoji chatEmoji_011 = new ChatEmoji(R.drawable.e_011, "[/e_011]",
				"e_011");
		emojis.add(chatEmoji_011);
		ChatEmoji chatEmoji_012 = new ChatEmoji(R.drawable.e_012, "[/e_012]",
				"e_012");
		emojis.add(chatEmoji_012);
		ChatEmoji chatEmoji_013 = new ChatEmoji(R.drawable.e_013, "[/e_013]",
				"e_013");
		emojis.add(chatEmoji_013);
		ChatEmoji chatEmoji_014 = new ChatEmoji(R.drawable.e_014, "[/e_014]",
				"e_014");
		emojis.add(chatEmoji_014);
		ChatEmoji chatEmoji_015 = new ChatEmoji(R.drawable.e_015, "[/e_015]",
				"e_015");
		emojis.add(chatEmoji_015);
		ChatEmoji chatEmoji_016 = new ChatEmoji(R.drawable.e_016, "[/e_016]",
				"e_016");
		emojis.add(chatEmoji_016);
		ChatEmoji chatEmoji_017 = new ChatEmoji(R.drawable.e_017, "[/e_017]",
				"e_017");
		emojis.add(chatEmoji_017);
		ChatEmoji chatEmoji_018 = new ChatEmoji(R.drawable.e_018, "[/e_018]",
				"e_018");
		emojis.add(chatEmoji_018);
		ChatEmoji chatEmoji_019 = new ChatEmoji(R.drawable.e_019, "[/e_019]",
				"e_019");
		emojis.add(chatEmoji_019);
		ChatEmoji chatEmoji_020 = new ChatEmoji(R.drawable.e_020, "[/e_020]",
				"e_020");
		emojis.add(chatEmoji_020);
		ChatEmoji chatEmoji_021 = new ChatEmoji(R.drawable.e_021, "[/e_021]",
				"e_021");
		emojis.add(chatEmoji_021);
		ChatEmoji chatEmoji_022 = new ChatEmoji(R.drawable.e_022, "[/e_022]",
				"e_022");
		emojis.add(chatEmoji_022);
		ChatEmoji chatEmoji_023 = new ChatEmoji(R.drawable.e_023, "[/e_023]",
				"e_023");
		emojis.add(chatEmoji_023);
		ChatEmoji chatEmoji_024 = new ChatEmoji(R.drawable.e_024, "[/e_024]",
				"e_024");
		emojis.add(chatEmoji_024);
		ChatEmoji chatEmoji_025 = new ChatEmoji(R.drawable.e_025, "[/e_025]",
				"e_025");
		emojis.add(chatEmoji_025);
		ChatEmoji chatEmoji_026 = new ChatEmoji(R.drawable.e_026, "[/e_026]",
				"e_026");
		emojis.add(chatEmoji_026);
		ChatEmoji chatEmoji_027 = new ChatEmoji(R.drawable.e_027, "[/e_027]",
				"e_027");
		emojis.add(chatEmoji_027);
		ChatEmoji chatEmoji_028 = new ChatEmoji(R.drawable.e_028, "[/e_028]",
				"e_028");
		emojis.add(chatEmoji_028);
		ChatEmoji chatEmoji_029 = new ChatEmoji(R.drawable.e_029, "[/e_029]",
				"e_029");
		emojis.add(chatEmoji_029);
		ChatEmoji chatEmoji_030 = new ChatEmoji(R.drawable.e_030, "[/e_030]",
				"e_030");
		emojis.add(chatEmoji_030);
		ChatEmoji chatEmoji_031 = new ChatEmoji(R.drawable.e_031, "[/e_031]",
				"e_031");
		emojis.add(chatEmoji_031);
		ChatEmoji chatEmoji_032 = new ChatEmoji(R.drawable.e_032, "[/e_032]",
				"e_032");
		emojis.add(chatEmoji_032);
		ChatEmoji chatEmoji_033 = new ChatEmoji(R.drawable.e_033, "[/e_033]",
				"e_033");
		emojis.add(chatEmoji_033);
		ChatEmoji chatEmoji_034 = new ChatEmoji(R.drawable.e_034, "[/e_034]",
				"e_034");
		emojis.add(chatEmoji_034);
		ChatEmoji chatEmoji_035 = new ChatEmoji(R.drawable.e_035, "[/e_035]",
				"e_035");
		emojis.add(chatEmoji_035);
		ChatEmoji chatEmoji_036 = new ChatEmoji(R.drawable.e_036, "[/e_036]",
				"e_036");
		emojis.add(chatEmoji_036);
		ChatEmoji chatEmoji_037 = new ChatEmoji(R.drawable.e_037, "[/e_037]",
				"e_037");
		emojis.add(chatEmoji_037);
		ChatEmoji chatEmoji_038 = new ChatEmoji(R.drawable.e_038, "[/e_038]",
				"e_038");
		emojis.add(chatEmoji_038);
		ChatEmoji chatEmoji_039 = new ChatEmoji(R.drawable.e_039, "[/e_039]",
				"e_039");
		emojis.add(chatEmoji_039);
		ChatEmoji chatEmoji_040 = new ChatEmoji(R.drawable.e_040, "[/e_040]",
				"e_040");
		emojis.add(chatEmoji_040);
		ChatEmoji chatEmoji_041 = new ChatEmoji(R.drawable.e_041, "[/e_041]",
				"e_041");
		emojis.add(chatEmoji_041);
		ChatEmoji chatEmoji_042 = new ChatEmoji(R.drawable.e_042, "[/e_042]",
				"e_042");
		emojis.add(chatEmoji_042);
		ChatEmoji chatEmoji_043 = new ChatEmoji(R.drawable.e_043, "[/e_043]",
				"e_043");
		emojis.add(chatEmoji_043);
		ChatEmoji chatEmoji_044 = new ChatEmoji(R.drawable.e_044, "[/e_044]",
				"e_044");
		emojis.add(chatEmoji_044);
		ChatEmoji chatEmoji_045 = new ChatEmoji(R.drawable.e_045, "[/e_045]",
				"e_045");
		emojis.add(chatEmoji_045);
		ChatEmoji chatEmoji_046 = new ChatEmoji(R.drawable.e_046, "[/e_046]",
				"e_046");
		emojis.add(chatEmoji_046);
		ChatEmoji chatEmoji_047 = new ChatEmoji(R.drawable.e_047, "[/e_047]",
				"e_047");
		emojis.add(chatEmoji_047);
		ChatEmoji chatEmoji_048 = new ChatEmoji(R.drawable.e_048, "[/e_048]",
				"e_048");
		emojis.add(chatEmoji_048);
		ChatEmoji chatEmoji_049 = new ChatEmoji(R.drawable.e_049, "[/e_049]",
				"e_049");
		emojis.add(chatEmoji_049);
		ChatEmoji chatEmoji_050 = new ChatEmoji(R.drawable.e_050, "[/e_050]",
				"e_050");
		emojis.add(chatEmoji_050);
		ChatEmoji chatEmoji_051 = new ChatEmoji(R.drawable.e_051, "[/e_051]",
				"e_051");
		emojis.add(chatEmoji_051);
		ChatEmoji chatEmoji_052 = new ChatEmoji(R.drawable.e_052, "[/e_052]",
				"e_052");
		emojis.add(chatEmoji_052);
		ChatEmoji chatEmoji_053 = new ChatEmoji(R.drawable.e_053, "[/e_053]",
				"e_053");
		emojis.add(chatEmoji_053);
		ChatEmoji chatEmoji_054 = new ChatEmoji(R.drawable.e_054, "[/e_054]",
				"e_054");
		emojis.add(chatEmoji_054);
		ChatEmoji chatEmoji_055 = new ChatEmoji(R.drawable.e_055, "[/e_055]",
				"e_055");
		emojis.add(chatEmoji_055);
		ChatEmoji chatEmoji_056 = new ChatEmoji(R.drawable.e_056, "[/e_056]",
				"e_056");
		emojis.add(chatEmoji_056);
		ChatEmoji chatEmoji_057 = new ChatEmoji(R.drawable.e_057, "[/e_057]",
				"e_057");
		emojis.add(chatEmoji_057);
		ChatEmoji chatEmoji_058 = new ChatEmoji(R.drawable.e_058, "[/e_058]",
				"e_058");
		emojis.add(chatEmoji_058);
		ChatEmoji chatEmoji_059 = new ChatEmoji(R.drawable.e_059, "[/e_059]",
				"e_059");
		emojis.add(chatEmoji_059);
		ChatEmoji chatEmoji_060 = new ChatEmoji(R.drawable.e_060, "[/e_060]",
				"e_060");
		emojis.add(chatEmoji_060);
		ChatEmoji chatEmoji_061 = new ChatEmoji(R.drawable.e_061, "[/e_061]",
				"e_061");
		emojis.add(chatEmoji_061);
		ChatEmoji chatEmoji_062 = new ChatEmoji(R.drawable.e_062, "[/e_062]",
				"e_062");
		emojis.add(chatEmoji_062);
		ChatEmoji chatEmoji_063 = new ChatEmoji(R.drawable.e_063, "[/e_063]",
				"e_063");
		emojis.add(chatEmoji_063);
		ChatEmoji chatEmoji_064 = new ChatEmoji(R.drawable.e_064, "[/e_064]",
				"e_064");
		emojis.add(chatEmoji_064);
		ChatEmoji chatEmoji_065 = new ChatEmoji(R.drawable.e_065, "[/e_065]",
				"e_065");
		emojis.add(chatEmoji_065);
		ChatEmoji chatEmoji_066 = new ChatEmoji(R.drawable.e_066, "[/e_066]",
				"e_066");
		emojis.add(chatEmoji_066);
		ChatEmoji chatEmoji_067 = new ChatEmoji(R.drawable.e_067, "[/e_067]",
				"e_067");
		emojis.add(chatEmoji_067);
		ChatEmoji chatEmoji_068 = new ChatEmoji(R.drawable.e_068, "[/e_068]",
				"e_068");
		emojis.add(chatEmoji_068);
		ChatEmoji chatEmoji_069 = new ChatEmoji(R.drawable.e_069, "[/e_069]",
				"e_069");
		emojis.add(chatEmoji_069);
		ChatEmoji chatEmoji_070 = new ChatEmoji(R.drawable.e_070, "[/e_070]",
				"e_070");
		emojis.add(chatEmoji_070);
		ChatEmoji chatEmoji_071 = new ChatEmoji(R.drawable.e_071, "[/e_071]",
				"e_071");
		emojis.add(chatEmoji_071);
		ChatEmoji chatEmoji_072 = new ChatEmoji(R.drawable.e_072, "[/e_072]",
				"e_072");
		emojis.add(chatEmoji_072);
		ChatEmoji chatEmoji_073 = new ChatEmoji(R.drawable.e_073, "[/e_073]",
				"e_073");
		emojis.add(chatEmoji_073);
		ChatEmoji chatEmoji_074 = new ChatEmoji(R.drawable.e_074, "[/e_074]",
				"e_074");
		emojis.add(chatEmoji_074);
		ChatEmoji chatEmoji_075 = new ChatEmoji(R.drawable.e_075, "[/e_075]",
				"e_075");
		emojis.add(chatEmoji_075);
		ChatEmoji chatEmoji_076 = new ChatEmoji(R.drawable.e_076, "[/e_076]",
				"e_076");
		emojis.add(chatEmoji_076);
		ChatEmoji chatEmoji_077 = new ChatEmoji(R.drawable.e_077, "[/e_077]",
				"e_077");
		emojis.add(chatEmoji_077);
		ChatEmoji chatEmoji_078 = new ChatEmoji(R.drawable.e_078, "[/e_078]",
				"e_078");
		emojis.add(chatEmoji_078);
		ChatEmoji chatEmoji_079 = new ChatEmoji(R.drawable.e_079, "[/e_079]",
				"e_079");
		emojis.add(chatEmoji_079);
		ChatEmoji chatEmoji_080 = new ChatEmoji(R.drawable.e_080, "[/e_080]",
				"e_080");
		emojis.add(chatEmoji_080);
		ChatEmoji chatEmoji_081 = new ChatEmoji(R.drawable.e_081, "[/e_081]",
				"e_081");
		emojis.add(chatEmoji_081);
		ChatEmoji chatEmoji_082 = new ChatEmoji(R.drawable.e_082, "[/e_082]",
				"e_082");
		emojis.add(chatEmoji_082);
		ChatEmoji chatEmoji_083 = new ChatEmoji(R.drawable.e_083, "[/e_083]",
				"e_083");
		emojis.add(chatEmoji_083);
		ChatEmoji chatEmoji_084 = new ChatEmoji(R.drawable.e_084, "[/e_084]",
				"e_084");
		emojis.add(chatEmoji_084);
		ChatEmoji chatEmoji_085 = new ChatEmoji(R.drawable.e_085, "[/e_085]",
				"e_085");
		emojis.add(chatEmoji_085);
		ChatEmoji chatEmoji_086 = new ChatEmoji(R.drawable.e_086, "[/e_086]",
				"e_086");
		emojis.add(chatEmoji_086);
		ChatEmoji chatEmoji_087 = new ChatEmoji(R.drawable.e_087, "[/e_087]",
				"e_087");
		emojis.add(chatEmoji_087);
		ChatEmoji chatEmoji_088 = new ChatEmoji(R.drawable.e_088, "[/e_088]",
				"e_088");
		emojis.add(chatEmoji_088);
		ChatEmoji chatEmoji_089 = new ChatEmoji(R.drawable.e_089, "[/e_089]",
				"e_089");
		emojis.add(chatEmoji_089);
		ChatEmoji chatEmoji_090 = new ChatEmoji(R.drawable.e_090, "[/e_090]",
				"e_090");
		emojis.add(chatEmoji_090);
		ChatEmoji chatEmoji_091 = new ChatEmoji(R.drawable.e_091, "[/e_091]",
				"e_091");
		emojis.add(chatEmoji_091);
		ChatEmoji chatEmoji_092 = new ChatEmoji(R.drawable.e_092, "[/e_092]",
				"e_092");
		emojis.add(chatEmoji_092);
		ChatEmoji chatEmoji_093 = new ChatEmoji(R.drawable.e_093, "[/e_093]",
				"e_093");
		emojis.add(chatEmoji_093);
		ChatEmoji chatEmoji_094 = new ChatEmoji(R.drawable.e_094, "[/e_094]",
				"e_094");
		emojis.add(chatEmoji_094);
		ChatEmoji chatEmoji_095 = new ChatEmoji(R.drawable.e_095, "[/e_095]",
				"e_095");
		emojis.add(chatEmoji_095);
		ChatEmoji chatEmoji_096 = new ChatEmoji(R.drawable.e_096, "[/e_096]",
				"e_096");
		emojis.add(chatEmoji_096);
		ChatEmoji chatEmoji_097 = new ChatEmoji(R.drawable.e_097, "[/e_097]",
				"e_097");
		emojis.add(chatEmoji_097);
		ChatEmoji chatEmoji_098 = new ChatEmoji(R.drawable.e_098, "[/e_098]",
				"e_098");
		emojis.add(chatEmoji_098);
		ChatEmoji chatEmoji_099 = new ChatEmoji(R.drawable.e_099, "[/e_099]",
				"e_099");
		emojis.add(chatEmoji_099);
		ChatEmoji chatEmoji_100 = new ChatEmoji(R.drawable.e_100, "[/e_100]",
				"e_100");
		emojis.add(chatEmoji_100);
		ChatEmoji chatEmoji_101 = new ChatEmoji(R.drawable.e_101, "[/e_101]",
				"e_101");
		emojis.add(chatEmoji_101);
		// Returns 102 entries in order, e_000 to e_101, and that order sets their picker
		// positions.
		return emojis;
	}

	/**
	 * Maps each token to its face name, e.g. "[/e_001]" to "e_001". A repeated token would keep
	 * the later entry's name.
	 */
	private HashMap<String, String> getEmojiMap() {
		HashMap<String, String> emojiMap = new HashMap<String, String>();
		for (int i = 0; i < emojis.size(); i++) {
			ChatEmoji chatEmoji = emojis.get(i);
			emojiMap.put(chatEmoji.getCharacter(), chatEmoji.getFaceName());
		}
		return emojiMap;
	}
}
