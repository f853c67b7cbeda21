/*
 * Turns bracketed emoticon codes inside text into inline image spans. A static initializer
 * compiles each code string into a literal regex, maps it to a drawable resource, and also records
 * the raw code in an ordered list. addSmiles runs every pattern over a Spannable and places an
 * image span on each match, while getSmiledText first wraps arbitrary text in a new Spannable and
 * then does the same. The contains helpers only test strings against the registered codes and
 * never touch spans. All state is static and filled once when the class loads, since addPattern is
 * private and called only from that initializer.
 */
package com.qihoo.qchatkit.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import com.qihoo.qchatkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileUtils {

    /**
     * Shared factory that getSmiledText uses to build the Spannable that receives the spans, so
     * the caller's CharSequence is not the object being modified.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory
            .getInstance();
    /**
     * Keyed by compiled Pattern objects, which are only ever iterated and never looked up by key;
     * as a HashMap it does not keep insertion order, so the order in which addSmiles tries the
     * codes is not the registration order.
     */
    private final static Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
    /**
     * Raw code strings in registration order; containsKeys and getContainsKeys search this list
     * rather than the patterns, and getContainsKeys returns its hits in this order.
     */
    private static final ArrayList<String> keys = new ArrayList<String>();
    /**
     * Each public code constant is only recognised once it is passed to addPattern in the static
     * block below together with a drawable; the square brackets are part of the code text.
     */
    public static final String live_emoji_liubixue = "[流鼻血]";
    public static final String live_emoji_youxian = "[悠闲]";
    public static final String live_emoji_ku = "[酷]";
    public static final String live_emoji_shengqi = "[生气]";
    public static final String live_emoji_weixiao = "[微笑]";
    public static final String live_emoji_heiha = "[嘿哈]";
    public static final String live_emoji_touxiao = "[偷笑]";
    public static final String live_emoji_huaji = "[滑稽]";
    public static final String live_emoji_kaiche = "[开车]";
    public static final String live_emoji_deyi = "[得意]";
    public static final String live_emoji_chigua = "[吃瓜]";
    public static final String live_emoji_lvmaozi = "[绿帽子]";
    public static final String live_emoji_bishi = "[鄙视]";
    public static final String live_emoji_huachi = "[花痴]";
    public static final String live_emoji_shehui = "[社会]";
    public static final String live_emoji_tanshou = "[摊手]";
    public static final String live_emoji_tu = "[吐]";
    public static final String live_emoji_jingya = "[惊讶]";
    public static final String live_emoji_xiaoku = "[笑哭]";
    public static final String live_emoji_haixiu = "[害羞]";
    public static final String live_emoji_zhaoyizhao = "[找一找]";
    public static final String live_emoji_zhaxin = "[扎心]";
    public static final String live_emoji_bixin = "[比心]";
    public static final String live_emoji_666 = "[666]";
    public static final String live_emoji_piezui = "[撇嘴]";
    public static final String live_emoji_fadai = "[发呆]";
    public static final String live_emoji_daku = "[大哭]";
    public static final String live_emoji_bizui = "[闭嘴]";
    public static final String live_emoji_shuijiao = "[睡觉]";
    public static final String live_emoji_liulei = "[流泪]";
    public static final String live_emoji_dahan = "[大汗]";
    public static final String live_emoji_fahuo = "[发火]";
    public static final String live_emoji_tushe = "[吐舌]";
    public static final String live_emoji_daxiao = "[大笑]";
    public static final String live_emoji_jiong = "[囧]";
    public static final String live_emoji_bukaixin = "[不开心]";
    public static final String live_emoji_xiong = "[凶]";
    public static final String live_emoji_han = "[汗]";
    public static final String live_emoji_zhuakuang = "[抓狂]";
    public static final String live_emoji_yukuai = "[愉快]";
    public static final String live_emoji_baiyan = "[白眼]";
    public static final String live_emoji_bushuang = "[不爽]";
    public static final String live_emoji_chanzui = "[馋嘴]";
    public static final String live_emoji_meishuixing = "[没睡醒]";
    public static final String live_emoji_jingkong = "[惊恐]";
    public static final String live_emoji_liuhan = "[流汗]";
    public static final String live_emoji_hanxiao = "[憨笑]";
    public static final String live_emoji_fendou = "[奋斗]";
    public static final String live_emoji_zhouma = "[咒骂]";
    public static final String live_emoji_qiguai = "[奇怪]";
    public static final String live_emoji_xu = "[嘘]";
    public static final String live_emoji_yun = "[晕]";
    public static final String live_emoji_fengle = "[疯了]";
    public static final String live_emoji_shuai = "[衰]";
    public static final String live_emoji_qiaoda = "[敲打]";
    public static final String live_emoji_zaijian = "[再见]";
    public static final String live_emoji_kulou = "[骷髅]";
    public static final String live_emoji_koubi = "[抠鼻]";
    public static final String live_emoji_guzhang = "[鼓掌]";
    public static final String live_emoji_ciya = "[呲牙]";
    public static final String live_emoji_zuohengheng = "[左哼哼]";
    public static final String live_emoji_youhengheng = "[右哼哼]";
    public static final String live_emoji_haqian = "[哈欠]";
    public static final String live_emoji_weiqu = "[委屈]";
    public static final String live_emoji_kuaikule = "[快哭了]";
    public static final String live_emoji_huaixiao = "[坏笑]";
    public static final String live_emoji_qinqin = "[亲亲]";
    public static final String live_emoji_qiqiu = "[祈求]";
    public static final String live_emoji_emo = "[恶魔]";
    public static final String live_emoji_ganmao = "[感冒]";
    public static final String live_emoji_maomi = "[猫咪]";
    public static final String live_emoji_caidao = "[菜刀]";
    public static final String live_emoji_xigua = "[西瓜]";
    public static final String live_emoji_pijiu = "[啤酒]";
    public static final String live_emoji_lanqiu = "[篮球]";
    public static final String live_emoji_kafei = "[咖啡]";
    public static final String live_emoji_fan = "[饭]";
    public static final String live_emoji_zhutou = "[猪头]";
    public static final String live_emoji_meigui = "[玫瑰]";
    public static final String live_emoji_diaoxie = "[凋谢]";
    public static final String live_emoji_zuichun = "[嘴唇]";
    public static final String live_emoji_aixin = "[爱心]";
    public static final String live_emoji_xinsui = "[心碎]";
    public static final String live_emoji_dangao = "[蛋糕]";
    public static final String live_emoji_zhadan = "[炸弹]";
    public static final String live_emoji_shandian = "[闪电]";
    public static final String live_emoji_zuqiu = "[足球]";
    public static final String live_emoji_bianbian = "[便便]";
    public static final String live_emoji_yueliang = "[月亮]";
    public static final String live_emoji_taiyang = "[太阳]";
    public static final String live_emoji_qiang = "[强]";
    public static final String live_emoji_ruo = "[弱]";
    public static final String live_emoji_woshou = "[握手]";
    public static final String live_emoji_shengli = "[胜利]";
    public static final String live_emoji_baoquan = "[抱拳]";
    public static final String live_emoji_gouying = "[勾引]";
    public static final String live_emoji_quantou = "[拳头]";
    public static final String live_emoji_ok = "[OK]";

    static {
        // Every line registers one code in both collections at once; to add an emoticon, declare
        // its constant above and add a matching line here with its drawable, otherwise neither
        // addSmiles nor the contains helpers will know it.
        addPattern(emoticons, live_emoji_liubixue, R.drawable.live_emoji_liubixue);
        addPattern(emoticons, live_emoji_youxian, R.drawable.live_emoji_youxian);
        addPattern(emoticons, live_emoji_ku, R.drawable.live_emoji_ku);
        addPattern(emoticons, live_emoji_shengqi, R.drawable.live_emoji_shengqi);
        addPattern(emoticons, live_emoji_weixiao, R.drawable.live_emoji_weixiao);
        addPattern(emoticons, live_emoji_heiha, R.drawable.live_emoji_heiha);
        addPattern(emoticons, live_emoji_touxiao, R.drawable.live_emoji_touxiao);
        addPattern(emoticons, live_emoji_huaji, R.drawable.live_emoji_huaji);
        addPattern(emoticons, live_emoji_kaiche, R.drawable.live_emoji_kaiche);
        addPattern(emoticons, live_emoji_deyi, R.drawable.live_emoji_deyi);
        addPattern(emoticons, live_emoji_chigua, R.drawable.live_emoji_chigua);
        addPattern(emoticons, live_emoji_lvmaozi, R.drawable.live_emoji_lvmaozi);
        addPattern(emoticons, live_emoji_bishi, R.drawable.live_emoji_bishi);
        addPattern(emoticons, live_emoji_huachi, R.drawable.live_emoji_huachi);
        addPattern(emoticons, live_emoji_shehui, R.drawable.live_emoji_shehui);
        addPattern(emoticons, live_emoji_tanshou, R.drawable.live_emoji_tanshou);
        addPattern(emoticons, live_emoji_tu, R.drawable.live_emoji_tu);
        addPattern(emoticons, live_emoji_jingya, R.drawable.live_emoji_jingya);
        addPattern(emoticons, live_emoji_xiaoku, R.drawable.live_emoji_xiaoku);
        addPattern(emoticons, live_emoji_haixiu, R.drawable.live_emoji_haixiu);
        addPattern(emoticons, live_emoji_zhaoyizhao, R.drawable.live_emoji_zhaoyizhao);
        addPattern(emoticons, live_emoji_zhaxin, R.drawable.live_emoji_zhaxin);
        addPattern(emoticons, live_emoji_bixin, R.drawable.live_emoji_bixin);
        addPattern(emoticons, live_emoji_666, R.drawable.live_emoji_666);
        addPattern(emoticons, live_emoji_piezui, R.drawable.live_emoji_piezui);
        addPattern(emoticons, live_emoji_fadai, R.drawable.live_emoji_fadai);
        addPattern(emoticons, live_emoji_daku, R.drawable.live_emoji_daku);
        addPattern(emoticons, live_emoji_bizui, R.drawable.live_emoji_bizui);
        addPattern(emoticons, live_emoji_shuijiao, R.drawable.live_emoji_shuijiao);
        addPattern(emoticons, live_emoji_liulei, R.drawable.live_emoji_liulei);
        addPattern(emoticons, live_emoji_dahan, R.drawable.live_emoji_dahan);
        addPattern(emoticons, live_emoji_fahuo, R.drawable.live_emoji_fahuo);
        addPattern(emoticons, live_emoji_tushe, R.drawable.live_emoji_tushe);
        addPattern(emoticons, live_emoji_daxiao, R.drawable.live_emoji_daxiao);
        addPattern(emoticons, live_emoji_jiong, R.drawable.live_emoji_jiong);
        addPattern(emoticons, live_emoji_bukaixin, R.drawable.live_emoji_bukaixin);
        addPattern(emoticons, live_emoji_xiong, R.drawable.live_emoji_xiong);
        addPattern(emoticons, live_emoji_han, R.drawable.live_emoji_han);
        addPattern(emoticons, live_emoji_zhuakuang, R.drawable.live_emoji_zhuakuang);
        addPattern(emoticons, live_emoji_yukuai, R.drawable.live_emoji_yukuai);
        addPattern(emoticons, live_emoji_baiyan, R.drawable.live_emoji_baiyan);
        addPattern(emoticons, live_emoji_bushuang, R.drawable.live_emoji_bushuang);
        addPattern(emoticons, live_emoji_chanzui, R.drawable.live_emoji_chanzui);
        addPattern(emoticons, live_emoji_meishuixing, R.drawable.live_emoji_meishuixing);
        addPattern(emoticons, live_emoji_jingkong, R.drawable.live_emoji_jingkong);
        addPattern(emoticons, live_emoji_liuhan, R.drawable.live_emoji_liuhan);
        addPattern(emoticons, live_emoji_hanxiao, R.drawable.live_emoji_hanxiao);
        addPattern(emoticons, live_emoji_fendou, R.drawable.live_emoji_fendou);
        addPattern(emoticons, live_emoji_zhouma, R.drawable.live_emoji_zhouma);
        addPattern(emoticons, live_emoji_qiguai, R.drawable.live_emoji_qiguai);
        addPattern(emoticons, live_emoji_xu, R.drawable.live_emoji_xu);
        addPattern(emoticons, live_emoji_yun, R.drawable.live_emoji_yun);
        addPattern(emoticons, live_emoji_fengle, R.drawable.live_emoji_fengle);
        addPattern(emoticons, live_emoji_shuai, R.drawable.live_emoji_shuai);
        addPattern(emoticons, live_emoji_qiaoda, R.drawable.live_emoji_qiaoda);
        addPattern(emoticons, live_emoji_zaijian, R.drawable.live_emoji_zaijian);
        addPattern(emoticons, live_emoji_kulou, R.drawable.live_emoji_kulou);
        addPattern(emoticons, live_emoji_koubi, R.drawable.live_emoji_koubi);
        addPattern(emoticons, live_emoji_guzhang, R.drawable.live_emoji_guzhang);
        addPattern(emoticons, live_emoji_ciya, R.drawable.live_emoji_ciya);
        addPattern(emoticons, live_emoji_zuohengheng, R.drawable.live_emoji_zuohengheng);
        addPattern(emoticons, live_emoji_youhengheng, R.drawable.live_emoji_youhengheng);
        addPattern(emoticons, live_emoji_haqian, R.drawable.live_emoji_haqian);
        addPattern(emoticons, live_emoji_weiqu, R.drawable.live_emoji_weiqu);
        addPattern(emoticons, live_emoji_kuaikule, R.drawable.live_emoji_kuaikule);
        addPattern(emoticons, live_emoji_huaixiao, R.drawable.live_emoji_huaixiao);
        addPattern(emoticons, live_emoji_qinqin, R.drawable.live_emoji_qinqin);
        addPattern(emoticons, live_emoji_qiqiu, R.drawable.live_emoji_qiqiu);
        addPattern(emoticons, live_emoji_emo, R.drawable.live_emoji_emo);
        addPattern(emoticons, live_emoji_ganmao, R.drawable.live_emoji_ganmao);
        addPattern(emoticons, live_emoji_maomi, R.drawable.live_emoji_maomi);
        addPattern(emoticons, live_emoji_caidao, R.drawable.live_emoji_caidao);
        addPattern(emoticons, live_emoji_xigua, R.drawable.live_emoji_xigua);
        addPattern(emoticons, live_emoji_pijiu, R.drawable.live_emoji_pijiu);
        addPattern(emoticons, live_emoji_lanqiu, R.drawable.live_emoji_lanqiu);
        addPattern(emoticons, live_emoji_kafei, R.drawable.live_emoji_kafei);
        addPattern(emoticons, live_emoji_fan, R.drawable.live_emoji_fan);
        addPattern(emoticons, live_emoji_zhutou, R.drawable.live_emoji_zhutou);
        addPattern(emoticons, live_emoji_meigui, R.drawable.live_emoji_meigui);
        addPattern(emoticons, live_emoji_diaoxie, R.drawable.live_emoji_diaoxie);
        addPattern(emoticons, live_emoji_zuichun, R.drawable.live_emoji_zuichun);
        addPattern(emoticons, live_emoji_aixin, R.drawable.live_emoji_aixin);
        addPattern(emoticons, live_emoji_xinsui, R.drawable.live_emoji_xinsui);
        addPattern(emoticons, live_emoji_dangao, R.drawable.live_emoji_dangao);
        addPattern(emoticons, live_emoji_zhadan, R.drawable.live_emoji_zhadan);
        addPattern(emoticons, live_emoji_shandian, R.drawable.live_emoji_shandian);
        addPattern(emoticons, live_emoji_zuqiu, R.drawable.live_emoji_zuqiu);
        addPattern(emoticons, live_emoji_bianbian, R.drawable.live_emoji_bianbian);
        addPattern(emoticons, live_emoji_yueliang, R.drawable.live_emoji_yueliang);
        addPattern(emoticons, live_emoji_taiyang, R.drawable.live_emoji_taiyang);
        addPattern(emoticons, live_emoji_qiang, R.drawable.live_emoji_qiang);
        addPattern(emoticons, live_emoji_ruo, R.drawable.live_emoji_ruo);
        addPattern(emoticons, live_emoji_woshou, R.drawable.live_emoji_woshou);
        addPattern(emoticons, live_emoji_shengli, R.drawable.live_emoji_shengli);
        addPattern(emoticons, live_emoji_baoquan, R.drawable.live_emoji_baoquan);
        addPattern(emoticons, live_emoji_gouying, R.drawable.live_emoji_gouying);
        addPattern(emoticons, live_emoji_quantou, R.drawable.live_emoji_quantou);
        addPattern(emoticons, live_emoji_ok, R.drawable.live_emoji_ok);
    }

    /**
     * Pattern.quote makes the whole code literal, so the brackets are not read as a character
     * class; for example "[666]" then matches only that exact five-character text, not any single
     * '6'.
     */
    private static void addPattern(Map<Pattern, Integer> map, String smile, int resource) {
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
        keys.add(smile);
    }

    /**
     * 替换表情
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // -1111 is not greater than zero after the int cast, so this overload always falls through
        // to the default size from the dimension resource.
        return addSmiles(context, spannable, -1111);
    }


    /**
     * @param emoticonSize 表情大小，不大于0时走默认值
     */
    public static boolean addSmiles(Context context, Spannable spannable, float emoticonSize) {
        // Becomes true as soon as one image span is placed, and stays false when no code matches
        // or every match is blocked by an existing span.
        boolean hasChanges = false;
        // Each pattern scans the whole spannable independently; matches from different codes
        // cannot overlap because every code is a distinct bracketed literal.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Looks at ImageSpans touching this match: spans lying fully inside it are removed
                // so that calling addSmiles again on the same spannable replaces images instead of
                // stacking them, while a span that reaches outside the match stops the loop.
                for (ImageSpan span : spannable.getSpans(matcher.start(),
                        matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        // An image span extending past the match means this text already belongs
                        // to a wider image, so no new span is placed for this occurrence.
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // A separate drawable is fetched for every match because setBounds below is
                    // applied to this instance, and each span gets its own.
                    Drawable drawable = context.getResources().getDrawable(entry.getValue());
                    //emoticonSize>0 ,使用自定义大小
                    Rect rect;
                    // The size is truncated to whole pixels before the test, so 24.7f gives a 24
                    // by 24 box, and 0.9f truncates to 0 and takes the default branch like any
                    // value up to zero.
                    if ((int) emoticonSize > 0) {
                        rect = new Rect(0, 0, (int) emoticonSize, (int) emoticonSize);

                    } else {
                        // Default box is square, using the pixel size of the R.dimen.T5 resource
                        // for both width and height.
                        rect = new Rect(0, 0, context.getResources().getDimensionPixelSize(R.dimen.T5),
                                context.getResources().getDimensionPixelSize(R.dimen.T5));
                    }
                    // Bounds are fixed to the chosen square before the drawable is handed to the
                    // span, so every emoticon is drawn at the same size regardless of the
                    // drawable's own dimensions.
                    drawable.setBounds(rect);
                    // SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted right before or after the
                    // code is not covered by the image span; the span covers exactly the code's
                    // characters.
                    spannable.setSpan(new MyImageSpan(drawable, 0),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // Callers can use this to decide whether the spannable needs to be re-displayed.
        return hasChanges;
    }

    /**
     * True when any registered code appears anywhere inside key, not only when key equals a code;
     * because the patterns are quoted literals, this gives the same answer as containsKeys, just
     * via regex matching. A null key fails with a NullPointerException when the matcher is
     * created.
     */
    public static boolean containsKey(String key) {
        boolean b = false;
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(key);
            if (matcher.find()) {
                b = true;
                break;
            }
        }

        return b;
    }

    /**
     * Plain substring search over the raw codes, stopping at the first code found; a null key
     * throws when contains is called on it.
     */
    public static boolean containsKeys(String key) {
        boolean b = false;
        for (String item : keys) {
            if (key.contains(item)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Collects every registered code that occurs in key, each listed once no matter how often it
     * appears and in registration order; for example "[OK][OK]" yields a single "[OK]", and text
     * without codes yields an empty list rather than null.
     */
    public static ArrayList<String> getContainsKeys(String key) {
        ArrayList<String> matcheds = new ArrayList<String>();
        for (String item : keys) {
            if (key.contains(item)) {
                matcheds.add(item);
            }
        }
        return matcheds;
    }

    public static Spannable getSmiledText(Context context,
                                          @NonNull CharSequence text) {
        // Same -1111 default as the addSmiles overload, so the images are sized from the dimension
        // resource.
        return getSmiledText(context, text, -1111);
    }

    public static Spannable getSmiledText(Context context,
                                          @NonNull CharSequence text, float emoticonSize) {
        // The text is wrapped in a fresh Spannable from the shared factory, and that new object,
        // not text, receives the image spans.
        Spannable spannable = spannableFactory.newSpannable(text);
        // The boolean result is ignored here; the spannable is returned even when no code matched,
        // in which case it carries only the text's original content.
        addSmiles(context, spannable, emoticonSize);
        return spannable;
    }
}
