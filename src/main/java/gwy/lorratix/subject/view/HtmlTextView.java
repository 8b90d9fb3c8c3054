/*
 * Renders an HTML string in a TextView, loading each img source through Glide and scaling it to
 * the view's measured width. Before parsing, underline style spans are rewritten to u tags.
 * Parsing waits for the first onMeasure, because image scaling needs the width, so setHtml called
 * earlier only stores the string. When imageClickable is set, each image gets a clickable span
 * that opens ImgActivity with the collected image URLs.
 */
package gwy.lorratix.subject.view;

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

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class HtmlTextView extends TextView {

    /**
     * This is read only when the text is built, so it must be set before the first measure or
     * before a setHtml call that follows measuring.
     */
    public void setImageClickable(boolean imageClickable) {
        this.imageClickable = imageClickable;
    }

    private boolean imageClickable = false;

    /**
     * False until the first onMeasure; setHtml skips parsing while it is false, and onMeasure then
     * builds the text once.
     */
    private boolean isMeasure = false;
    private String html;
    private Html.ImageGetter imageGetter;



    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty string is stored, but the text already on screen is kept rather than cleared.
     */
    public void setHtml(String html) {
        if (imageGetter == null) createImageGetter();
        this.html = html;
        if (!TextUtils.isEmpty(this.html)) {
            fixHtml();
            if (isMeasure) {
                setHtmlText();

            }
        }

    }

    /**
     * Placeholder handed to Html at once for each img tag; the loaded bitmap is put in later and
     * drawn at the drawable's origin, and the bounds stay unset until then.
     */
    class URLDrawable extends BitmapDrawable {
        public Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0 && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, 0, 0, getPaint());
            }

        }
    }


    /**
     * Creates the single getter lazily and reuses it for every later parse.
     */
    private synchronized Html.ImageGetter createImageGetter() {
        if (imageGetter == null) {
            imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    final URLDrawable d = new URLDrawable();
                    if (!TextUtils.isEmpty(source)) {
                        String temp;
                        // Sources without an http or https scheme are treated as paths on a fixed
                        // host.
                        if (!source.startsWith("http://") && !source.startsWith("https://")) {
                            temp = "http://203.0.113.45/" + source;
                        } else {
                            temp = source;
                        }
                        Glide.with(MyApplication.getContext()).load(temp).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Nothing is applied until the view has a measured width, because
                                // the scale factor divides by it.
                                if (resource != null && resource.getHeight() > 0 && resource.getHeight() > 0 && measureSize > 0) {
                                    if (d.bitmap != null) {
                                        d.bitmap.recycle();
                                    }
                                    // With measureSize 1000, a 400-pixel-wide image is over 250,
                                    // so the factor is 2.5 and it becomes 1000 wide. A 200-wide
                                    // image is scaled by 3 to 600.
                                    float i = (float) measureSize / resource.getWidth();

                                    //宽度超过控件宽度的1/4时缩放到控件宽度，否则放大3倍
                                    if (resource.getWidth() > measureSize / 4) {
                                        d.bitmap = resizeBitMapImage1(resource, i);
                                    } else {
                                        d.bitmap = resizeBitMapImage1(resource, 3);
                                    }
                                    // The new bounds only take effect after the text is laid out
                                    // again, which resetting the same text forces.
                                    d.setBounds(0, 0, d.bitmap.getWidth(), d.bitmap.getHeight());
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

    /***
     * 将带下划线样式的<span style="text-decoration: underline;">标签
     * 替换为<u>标签
     */
    private void fixHtml() {
        String se = "<span style=\"text-decoration: underline;\">";
        String sb = "<span style=\"text-decoration:underline;\">";
        String endSe = "</span>";
        if (!TextUtils.isEmpty(html)) {
            if (html.contains(se) || html.contains(sb)) {
                String temp;
                if (html.contains(se)) {
                    temp = se;
                } else {
                    temp = sb;
                }
                int content_start = html.indexOf(temp);
                int content_end = html.indexOf(endSe, content_start);
                if (content_start != -1 && content_end != -1 && content_end > 0) {
                    String before_end = html.substring(0, content_end);
                    String after_end = html.substring(content_end + endSe.length(), html.length());
                    html = before_end + "</u>" + after_end;
                    html = html.replaceFirst(temp, "<u>");
                    fixHtml();
                }

            }
        }


    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * The link movement method is what routes taps to the ClickableImage spans.
     */
    private void setHtmlText() {
        if (!TextUtils.isEmpty(html)) {
            if (imageClickable) {
                this.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Html handles img tags itself and never passes them to a tag handler, so the tag
            // handler, which makes images clickable, is applied after parsing when imageClickable
            // is set.
            Spanned spanned = Html.fromHtml(html, createImageGetter(), null);
            setText(imageClickable ? makeImagesClickable(spanned) : spanned);
        }
    }

    /**
     * For each image span, it runs the tag handler on the text up to that span's end, as if the
     * img tag had just closed there. It then copies the resulting ClickableImage onto the same
     * character of the full text.
     */
    private Spanned makeImagesClickable(Spanned spanned) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        MyTagHandler handler = new MyTagHandler();
        for (ImageSpan image : builder.getSpans(0, builder.length(), ImageSpan.class)) {
            int end = builder.getSpanEnd(image);
            Editable part = (Editable) builder.subSequence(0, end);
            handler.handleTag(false, "img", part, null);
            for (MyTagHandler.ClickableImage span : part.getSpans(end - 1, end, MyTagHandler.ClickableImage.class)) {
                builder.setSpan(span, end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Width in pixels from the latest measure pass, used to scale images that finish loading
     * later.
     */
    int measureSize = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is refreshed on every measure, but the text is built only on the first one.
        measureSize = MeasureSpec.getSize(widthMeasureSpec);
        if (!isMeasure) {
            isMeasure = true;
            setHtmlText();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * True gives link handling so clickable spans respond; false gives plain scrolling instead.
     */
    public void setImageClick(boolean onlytextView) {
        if (!onlytextView) {
            this.setMovementMethod(ScrollingMovementMethod.getInstance());
        } else {
            this.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Scales width and height by the same factor with filtering; a 400×300 bitmap at factor 2.5
     * becomes 1000×750.
     */
    public static Bitmap resizeBitMapImage1(Bitmap bm, float i) {
        // 按比例缩放
        Matrix matrix = new Matrix();
        int width = bm.getWidth();
        int height = bm.getHeight();
        matrix.postScale(i, i);
        // 得到新的图片
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return bitmap;

    }





    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }
    boolean canretViewStatus = true;

    /**
     * URLs gathered by the tag handler and shared by every ClickableImage. Only sources that
     * needed the host prefix are added, and the whole list is sent on any click.
     */
    private ArrayList<CharSequence> imgs=new ArrayList<>();

    public class MyTagHandler implements Html.TagHandler {
        @Override
        public void handleTag(boolean opening, String tag, Editable output,
                              XMLReader xmlReader) {
            // Tag names are compared in lower case, so IMG and img match alike.
            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                int len = output.length();
                // The handler is called with the image span as the last character of the output,
                // so the span sits at length-1.
                ImageSpan[] images = output.getSpans(len - 1, len,
                        ImageSpan.class);
               // The first image span in the last character is taken as this tag's image.
               String imgURL = images[0].getSource();
                if (!imgURL.startsWith("http://")&&!imgURL.startsWith("https://")) {
                    imgURL = "http://203.0.113.45/" + imgURL;
                    imgs.add(imgURL);
                }
                output.setSpan(new ClickableImage(imgURL),
                        len - 1, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private class ClickableImage extends ClickableSpan {

            private String url;

            public ClickableImage(String url) {
                super();
                this.url = url;
            }


            @Override
            public void onClick(View widget) {
                // The activity is started from the application context, which Android allows only
                // with FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(MyApplication.getContext(), ImgActivity.class);
                intent.putCharSequenceArrayListExtra("imgUrls",imgs);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getContext().startActivity(intent);
            }
        }
    }
}
