/*
 * Renders an HTML string with Html.fromHtml after rewriting underline spans as <u>. Text is first
 * set on the first onMeasure, because image scaling needs the measured width; a setHtml call
 * before that only stores the HTML. The shared ImageGetter returns an empty URLDrawable at once
 * and fills it when Glide delivers the bitmap, scaled to measureSize, then sets the text again so
 * the layout picks up the new size. When images are clickable, each image span opens ImgActivity
 * with its URL.
 */
package gwy.lorratix.app.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import gwy.lorratix.app.activity.ImgActivity;
import gwy.lorratix.app.activity.MyApplication;

import java.util.Locale;

import org.xml.sax.XMLReader;

/**
 * Desc:自定义本地html过来的内容显示view
 */
public class HtmlTextView extends TextView {
    /**
     * Holds the rewritten HTML between setHtml and the first measure.
     */
    private String html;
    private Html.ImageGetter imageGetter;
    private float x;
    private float y;
    /**
     * Stays false until the first onMeasure and is never cleared, so later setHtml calls render at
     * once.
     */
    private boolean isMeasure = false;
    /**
     * Latest measured width, read by the image callback whenever a bitmap arrives.
     */
    int measureSize = 0;
    /**
     * Read in setHtmlText, so it has to be set before the HTML is rendered to take effect.
     */
    private boolean imageClickable = false;
    boolean canretViewStatus = true;

    public void setImageClickable(boolean clickable) {
        imageClickable = clickable;
    }

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(final String html) {
        if (imageGetter == null) {
            createImageGetter();
        }
        this.html = html;
        // Empty HTML is stored but leaves the current text on screen.
        if (!TextUtils.isEmpty(html)) {
            fixHtml();
            if (isMeasure) {
                setHtmlText();
            }
        }
    }

    /**
     * Built lazily once and reused by every setHtmlText call.
     */
    private synchronized Html.ImageGetter createImageGetter() {
        if (imageGetter == null || null == imageGetter) {

            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    // The drawable is returned before loading finishes, with empty bounds, so the
                    // image takes no space until its bitmap arrives.
                    final URLDrawable d = new URLDrawable();
                    if (!TextUtils.isEmpty(source)) {
                        // Relative sources get the same fixed http base that ClickableImage uses.
                        if (!source.startsWith("http://") && !source.startsWith("https://")) {
                            source = "http://203.0.113.45/" + source;
                        }
                        Glide
                                .with(MyApplication.getContext())
                                .load(source)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {

                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        // A measureSize of 0 means there is no usable width, so
                                        // the drawable stays empty; a second delivery recycles the
                                        // bitmap it held.
                                        if (resource != null && resource.getHeight() > 0 && resource.getHeight() > 0 && measureSize > 0) {
                                            if (d.bitmap != null) {
                                                d.bitmap.recycle();
                                            }

                                            //按比例缩放图片
                                            float i = (float) measureSize / resource.getWidth();

                                            // Images wider than a quarter of the view fill its
                                            // width, and narrower ones are tripled. With a width
                                            // of 1080, a 300 px image becomes 1080 px and a 200 px
                                            // image becomes 600 px.
                                            if (resource.getWidth() > measureSize / 4) {
                                                d.bitmap = resizeBitMapImage1(resource, i);

                                            } else {
                                                d.bitmap = resizeBitMapImage1(resource, 3);
                                            }
                                            // The bounds follow the scaled bitmap so its ImageSpan
                                            // reserves that much room.
                                            d.setBounds(0, 0, d.bitmap.getWidth(), d.bitmap.getHeight());

                                            // Setting the same text again makes the layout measure
                                            // the image span with its new bounds.
                                            setText(getText());


                                        }
                                    }
                                });
                    }
                    return d;
                }
            };
        }
        return imageGetter;
    }

    // 把下划线样式的<span>替换成<u>，对应的</span>替换成</u>，再递归处理剩下的<span>
    private void fixHtml() {
        String underline = "<span style=\"text-decoration: underline;\">";
        String underline1 = "<span style=\"text-decoration:underline;\">";//冒号后没有空格
        if (TextUtils.isEmpty(html) || (!html.contains(underline) && !html.contains(underline1))) {
            return;
        }
        String un;
        if (html.contains(underline)) {
            un = underline;
        } else {
            un = underline1;
        }
        // Each pass converts the first remaining opening tag of the chosen form and the first
        // </span> after it, so recursion depth equals the number of underline spans. The spaced
        // form is handled until none is left, then the unspaced one.
        int index = html.indexOf(un);
        int spanIndex = html.indexOf("</span>", index);
        // An opening span with no closing tag after it stops the rewriting and leaves the rest as
        // it is.
        if (index == -1 || spanIndex == -1 || spanIndex <= 0) {
            return;
        }
        String substring = html.substring(0, spanIndex);
        String substring1 = html.substring(spanIndex + "</span>".length(), html.length());
        html = substring + "</u>" + substring1;
        html = html.replaceFirst(un, "<u>");
        fixHtml();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void setHtmlText() {
        if (!TextUtils.isEmpty(html)) {
            if (imageClickable) {
                // LinkMovementMethod is needed for the ClickableImage spans to receive taps.
                setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Html handles img tags itself and never passes them to the tag handler, so when
            // images are clickable each ImageSpan gets a ClickableImage after parsing.
            MyTagHandler tagHandler = imageClickable ? new MyTagHandler() : null;
            // The parsed text is copied into a SpannableStringBuilder so that spans can be added
            // to it.
            SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, createImageGetter(), tagHandler));
            if (tagHandler != null) {
                for (ImageSpan image : text.getSpans(0, text.length(), ImageSpan.class)) {
                    text.setSpan(tagHandler.new ClickableImage(image.getSource()),
                            text.getSpanStart(image), text.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            setText(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is refreshed on every measure, but the text is rendered only on the first.
        measureSize = MeasureSpec.getSize(widthMeasureSpec);
        if (!isMeasure) {
            isMeasure = true;
            setHtmlText();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the movement method changes here, and imageClickable stays as it was, so image click
     * spans are neither added nor removed.
     */
    public void setImageClick(boolean clickable) {
        if (!clickable) {
            setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 缩放图片大小
     */
    public static Bitmap resizeBitMapImage1(Bitmap bitmap,
                                            float ratio) {
        Matrix matrix = new Matrix();
        int width = bitmap.getWidth(); // 得到图片的宽，高
        int height = bitmap.getHeight();
        matrix.postScale(ratio, ratio);
        // The scaled copy is made with filtering on for smoother results; the caller keeps the
        // bitmap that was passed in.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);

        return bitmap;
    }

    /**
     * setHtmlText creates one per parse, and the ClickableImage spans it adds are bound to that
     * instance.
     */
    public class MyTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag,
                              Editable output, XMLReader xmlReader) {
            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                // get the last child Html.ImgSpan
                int len = output.length();
                ImageSpan[] images = output.getSpans(len - 1, len,
                        ImageSpan.class);
                String imgURL = images[0].getSource();

                // replace with ClickableImage
                output.setSpan(new ClickableImage(imgURL),
                        len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        /**
         * Opens the image viewer for one image URL.
         */
        private class ClickableImage extends ClickableSpan {
            private String url;

            public ClickableImage(String url) {
                this.url = url;
            }

            @Override
            public void onClick(View widget) {
                if (!TextUtils.isEmpty(url)) {
                    // The prefix is written back into url, so it is added only once across
                    // repeated taps.
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://203.0.113.45/" + url;
                    }
                    Intent intent = new Intent(MyApplication.getContext(), ImgActivity.class);
                    intent.putExtra("imgUrl", url);
                    // NEW_TASK is required because the start comes from the application context,
                    // not from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(intent);
                }


            }
        }
    }

    /**
     * 自定义drawable来使得图片能够自适应屏幕
     */
    class URLDrawable extends BitmapDrawable {
        /**
         * Null until Glide delivers the scaled bitmap, and replaced if a later delivery comes in.
         */
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            // Empty or recycled bitmaps are skipped, since drawing a recycled bitmap throws; the
            // bitmap is drawn at the drawable's origin.
            if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
