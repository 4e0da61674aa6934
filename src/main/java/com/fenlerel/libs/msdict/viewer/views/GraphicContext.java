package com.fenlerel.libs.msdict.viewer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.layout.Canvas2;
import app.layout.DocImage;

/**
 * The Android side of an article's TextEditor: measures text with a Paint and,
 * while ArticleView draws, paints into the view's Canvas (draw() hands it the
 * canvas for the next paint). Painting outside a draw only marks the view dirty.
 */
public class GraphicContext implements Canvas2 {

	// text size of size step 2, in dp
	private static final float BASE_TEXT_SIZE = 16f;

	public boolean focused;

	private final float density;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private ArticleView.ImageDrawer imageDrawer;
	private Canvas target;
	private Canvas canvas;
	private int paintDepth;
	private boolean dirty;
	private float zoom = 1f;
	private float layoutScale = 1f;
	private float fontScale = 1f;
	private int face, size = 2, style, extra;

	public GraphicContext(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		borderPaint.setStyle(Paint.Style.STROKE);
		applyFont();
	}

	/** attach the view's canvas for the next paint */
	public void draw(Canvas c) {
		target = c;
		dirty = true;
	}

	/** true once something was painted that the view has not shown yet */
	public boolean needsRedraw() {
		boolean ret = dirty;
		dirty = false;
		return ret;
	}

	public void setImageDrawer(ArticleView.ImageDrawer drawer) {
		imageDrawer = drawer;
	}

	public float getFontScale() {
		return fontScale;
	}

	public void setFontScale(float scale) {
		fontScale = scale;
		applyFont();
	}

	/**
	 * Outside a paint this is the view's zoom; inside one it is the layout's own
	 * scale (a table shrunk to fit), which scales the text.
	 */
	@Override
	public void setScale(float scale) {
		if (paintDepth == 0)
			zoom = scale;
		else {
			layoutScale = scale;
			applyFont();
		}
	}

	@Override
	public void beginPaint() {
		if (paintDepth++ == 0 && target != null) {
			canvas = target;
			target = null;
			canvas.save();
			canvas.scale(zoom, zoom);
		}
	}

	@Override
	public void endPaint() {
		dirty = true;
		if (--paintDepth == 0) {
			if (canvas != null)
				canvas.restore();
			canvas = null;
			layoutScale = 1f;
			applyFont();
		}
	}

	@Override
	public void setBounds(int face, int size, int style, int extra) {
		this.face = face;
		this.size = size;
		this.style = style;
		this.extra = extra;
		applyFont();
	}

	private void applyFont() {
		int step = size > 0 ? size : 2;
		textPaint.setTextSize((BASE_TEXT_SIZE * (0.5f + step / 4f) + extra) * density * fontScale * layoutScale);
		int typeface = ((style & 2) != 0 ? Typeface.BOLD : 0) | ((style & 4) != 0 ? Typeface.ITALIC : 0);
		textPaint.setTypeface(Typeface.create(face == 1 ? Typeface.MONOSPACE : Typeface.DEFAULT, typeface));
	}

	@Override
	public int measureChars(char[] text, int offset, int length) {
		if (length <= 0)
			return 0;
		return (int) Math.ceil(textPaint.measureText(text, offset, length));
	}

	@Override
	public int charWidth(char ch) {
		return measureChars(new char[]{ch}, 0, 1);
	}

	@Override
	public long measureLong(long text, long back) {
		return 0x9BC8F0L;
	}

	@Override
	public long computeSpan(long text, long back) {
		return text;
	}

	@Override
	public int getLineHeight() {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		return Math.max(fm.descent - fm.ascent, (int) textPaint.getTextSize());
	}

	@Override
	public int getBaseline() {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		int ascent = -fm.ascent;
		return ascent > 0 ? ascent : (int) textPaint.getTextSize() * 4 / 5;
	}

	@Override
	public int getDefaultHeight() {
		return 4 | 1;
	}

	@Override
	public void drawText(char[] text, int offset, int length, int x, int y) {
		if (canvas != null && length > 0)
			canvas.drawText(text, offset, length, x, y + getBaseline(), textPaint);
	}

	@Override
	public void fillRect(int x0, int y0, int x1, int y1) {
		if (canvas != null)
			canvas.drawRect(x0, y0, x1 + 1, y1 + 1, fillPaint);
	}

	@Override
	public void strokeRect(int x0, int y0, int x1, int y1) {
		if (canvas != null) {
			canvas.drawRect(x0, y0, x1, y1, fillPaint);
			canvas.drawRect(x0, y0, x1, y1, borderPaint);
		}
	}

	@Override
	public void clipRect(int x0, int y0, int x1, int y1) {
		if (canvas != null)
			canvas.clipRect(x0, y0, x1, y1);
	}

	@Override
	public void clearRect(int x0, int y0, int x1, int y1) {
		fillRect(x0, y0, x1, y1);
	}

	@Override
	public void setBackground(long color) {
		fillPaint.setColor(0xFF000000 | (int) color);
	}

	@Override
	public void setPenColor(long color) {
		textPaint.setColor(0xFF000000 | (int) color);
	}

	@Override
	public void setClip(long color) {
		borderPaint.setColor(0xFF000000 | (int) color);
	}

	@Override
	public void plot(int x, int y) {
		if (canvas != null)
			canvas.drawPoint(x, y, textPaint);
	}

	@Override
	public void drawSprite(int x, int y, DocImage image, float scale) {
		if (canvas != null && imageDrawer != null) {
			canvas.save();
			canvas.translate(x, y);
			canvas.scale(scale, scale);
			imageDrawer.drawImage(canvas, fillPaint, 0, 0, image);
			canvas.restore();
		}
	}

	@Override
	public boolean isSimple() {
		return true;
	}

	@Override
	public boolean isClipped() {
		return false;
	}

	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void moveCaret(int x, int y, int height) {
	}
}
