/*
 * Draws plain text as justified lines. The text is split on newlines, and each paragraph is broken
 * into lines that fit the view's width by measuring characters; lines that fall just short of the
 * widest line are stretched to it. One of the two setters must run before the first measure,
 * because paint and lines are assigned only there. onMeasure rebuilds the line table when the
 * width changes, and onDraw paints only the lines inside the visible range of the nearest
 * enclosing ScrollView that is not a ThemedScrollView. Web URLs found by Linkify are drawn
 * underlined and their rectangles recorded, so onTouchEvent can click the span hit on ACTION_DOWN
 * once ACTION_UP follows.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlalio.log.Logger;
import com.zenlalio.ttservice.UiConstants;

import java.util.ArrayList;

public class AlignTextView extends TextView {

	/**
	 * One laid-out line: the slice [start, start+length) of lines[textIndex] and its measured
	 * width. When a URL overlaps the line, it also holds the first such span, with its start and
	 * end in paragraph coordinates.
	 */
	private class LineInfo {
		int textIndex;
		int start;
		int length;
		float width;
		int linkStart;
		int linkEnd;
		URLSpan linkSpan;
	}

	private String[] lines;
	private TextPaint paint;
	private TextPaint firstCharPaint;
	/**
	 * Target width for justification, raised in layoutLines whenever a wider line is measured.
	 */
	private float longestLineWidth;
	private float baseTextSize;
	/**
	 * Initial guess of characters per line, the available width divided by the text size (e.g. 540
	 * / 30 = 18); layoutLines then grows or shrinks the line by measurement.
	 */
	private int charsPerLine;
	private int lastMeasuredWidth;
	private int availableWidth;
	private int lineHeight;
	private int totalHeight;
	private int firstLineExtraHeight;
	private boolean zoomOutFirst;
	/**
	 * Vertical shift that centers the text block when gravity is CENTER_VERTICAL; otherwise it
	 * keeps its last value, initially 0.
	 */
	private int topOffset;
	private ArrayList<LineInfo> lineInfos;
	/**
	 * Per-character widths of the first line in zoom-out-first mode, with index 0 measured by the
	 * large paint; onDraw uses them to place each character.
	 */
	private ArrayList<Float> charWidths;
	/**
	 * Width of one CJK ideograph in the current paint. A line is justified only when it is shorter
	 * than longestLineWidth by less than this.
	 */
	private float chineseCharWidth;
	private float defaultScale = 1F;
	/**
	 * Hit rectangles of the links drawn in the last onDraw pass.
	 */
	private ArrayList<LinkRect> linkRects;

	private class LinkRect {
		RectF bounds;
		URLSpan span;
	}
	private View scrollParent;
	/**
	 * Span hit on ACTION_DOWN; it is clicked on ACTION_UP and cleared on UP or CANCEL.
	 */
	private URLSpan pressedLink;

	public AlignTextView(Context context) {
		super(context);
	}

	public AlignTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlignTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Created here, not in the constructors; onDraw and onTouchEvent both iterate it.
		if (linkRects == null) {
			linkRects = new ArrayList<LinkRect>();
		}
		scrollParent = (View) getParent();
		// Walks up the parents to the first ScrollView that is not a ThemedScrollView.
		// scrollParent stays null when none is found, and onDraw then draws every line.
		while (scrollParent != null && (!(scrollParent instanceof ScrollView) || scrollParent instanceof ThemedScrollView)) {
			if (scrollParent.getParent() instanceof View) {
				scrollParent = (View) scrollParent.getParent();
			} else {
				scrollParent = null;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int scrollY = 0;
		if (scrollParent != null) {
			// Converts the parent's scroll into this view's coordinates: a parent scrolled 500
			// with this view at top 200 gives 300, so lines whose baseline is above 300 are
			// skipped.
			scrollY = scrollParent.getScrollY() - getTop();
		}
		int start = 0;
		paint.setColor(getCurrentTextColor());
		int top;
		if (zoomOutFirst) {
			firstCharPaint.setColor(getCurrentTextColor());
			start = 1;
			// getFontMetricsInt(null) returns the font's line spacing, so the first baseline sits
			// one large-font line below the top padding.
			top = topOffset + getPaddingTop()
					+ firstCharPaint.getFontMetricsInt(null);
			if (top >= scrollY) {
				LineInfo info = lineInfos.get(0);
				if (info.width < longestLineWidth
						&& info.width > longestLineWidth - chineseCharWidth) {
					int count = info.length;
					// Extra gap after each character: with a longest width of 500, a line of 480
					// and 11 characters, 20 / 10 = 2 px.
					float space = (longestLineWidth - info.width) / (count - 1);
					float x = getPaddingLeft();
					char[] textCharArray = lines[info.textIndex].toCharArray();
					canvas.drawText(textCharArray, 0, 1, x, top,
							firstCharPaint);
					float charWidth = charWidths.get(0);
					x += charWidth + space;
					for (int i = 1; i < count; ++i) {
						canvas.drawText(textCharArray, i, 1, x, top, paint);
						x += charWidths.get(i) + space;
					}
				} else {
					char[] textCharArray = lines[info.textIndex].toCharArray();
					float x = getPaddingLeft();
					canvas.drawText(textCharArray, 0, 1, x, top, firstCharPaint);
					float charWidth = charWidths.get(0);
					x += charWidth;
					// Not stretched: the large first character, followed by the rest of the line
					// in one call.
					canvas.drawText(textCharArray, 1, info.length - 1, x, top, paint);
				}
			}
			top += lineHeight;
		} else {
			top = topOffset + getPaddingTop() + paint.getFontMetricsInt(null);
		}
		// Rebuilt on every draw, so onTouchEvent only knows the links currently painted.
		linkRects.clear();
		int count = lineInfos.size();
		for (int i = start; i < count; ++i) {
			LineInfo info = lineInfos.get(i);
			if (top >= scrollY) {
				if (info.width < longestLineWidth
						&& info.width > longestLineWidth - chineseCharWidth) {
					// Main-loop lines are justified by horizontal text scaling rather than gaps.
					// The 0.99 factor leaves the stretched line slightly under the target, e.g.
					// 500 / 480 * 0.99 ≈ 1.031.
					paint.setTextScaleX(longestLineWidth / info.width * 0.99f);
				} else {
					paint.setTextScaleX(1);
				}
				if (info.linkSpan != null) {
					// The link begins in this line: the text before it is drawn plain, then the
					// link is drawn underlined in the link color.
					if (info.start <= info.linkStart) {
						String preText = lines[info.textIndex].substring(info.start, info.linkStart);
						float preTextWidth = paint.measureText(preText);
						canvas.drawText(preText, getPaddingLeft(), top, paint);
						final int saveFlags = paint.getFlags(); 
						// setFlags replaces every flag with only underline, so the previous flags
						// and color are saved and restored afterwards.
						paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
						int savecolor = paint.getColor();
						ColorStateList linkColor =  getLinkTextColors();
						if(linkColor != null) {
							paint.setColor(linkColor.getDefaultColor());
						}else {
							paint.setColor(UiConstants.textColor);
						}
						// The link runs to or past the end of the line, so its rectangle extends
						// to the right padding edge.
						if (info.linkEnd >= info.start + info.length) {
							canvas.drawText(lines[info.textIndex].substring(info.linkStart, info.start + info.length), getPaddingLeft() + preTextWidth, top, paint);
							LinkRect linkInfo = new LinkRect();
							linkInfo.bounds = new RectF(getPaddingLeft()
									+ preTextWidth, top - lineHeight,
									getWidth() - getPaddingRight(), top);
							linkInfo.span = info.linkSpan;
							linkRects.add(linkInfo);
							paint.setFlags(saveFlags);
							paint.setColor(savecolor);
						} else {
							// The link ends inside the line: flags and color are restored before
							// the tail is measured and drawn, so the tail is plain.
							String linkText = lines[info.textIndex].substring(info.linkStart, info.linkEnd);
							canvas.drawText(linkText, getPaddingLeft() + preTextWidth, top, paint);
							paint.setFlags(saveFlags);
							paint.setColor(savecolor);
							float linkTextWidth = paint.measureText(linkText);
							canvas.drawText(lines[info.textIndex].substring(info.linkEnd, info.start + info.length), getPaddingLeft() + preTextWidth + linkTextWidth, top, paint);
							LinkRect linkInfo = new LinkRect();
							linkInfo.bounds = new RectF(getPaddingLeft()
									+ preTextWidth, top - lineHeight,
									getPaddingLeft() + preTextWidth
											+ linkTextWidth, top);
							linkInfo.span = info.linkSpan;
							linkRects.add(linkInfo);
						}
					} else {
						// The line starts inside a link that began on an earlier line of the same
						// paragraph.
						final int saveFlags = paint.getFlags(); 
						paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
						int savecolor = paint.getColor();
						ColorStateList linkColor =  getLinkTextColors();
						if(linkColor != null) {
							paint.setColor(linkColor.getDefaultColor());
						}else {
							paint.setColor(UiConstants.textColor);
						}
						if (info.start + info.length <= info.linkEnd) {
							String linkText = lines[info.textIndex].substring(
									info.start, info.start + info.length);
							canvas.drawText(linkText, getPaddingLeft(), top, paint);
							LinkRect linkInfo = new LinkRect();
							linkInfo.bounds = new RectF(getPaddingLeft(),
									top - lineHeight, getWidth()
											- getPaddingRight(), top);
							linkInfo.span = info.linkSpan;
							linkRects.add(linkInfo);
							paint.setFlags(saveFlags);
							paint.setColor(savecolor);
						} else {
							String linkText = lines[info.textIndex].substring(info.start, info.linkEnd);
							canvas.drawText(linkText, getPaddingLeft(), top, paint);
							paint.setFlags(saveFlags);
							paint.setColor(savecolor);
							float linkTextWidth = paint.measureText(linkText);
							canvas.drawText(lines[info.textIndex].substring(info.linkEnd, info.start + info.length), getPaddingLeft() + linkTextWidth, top, paint);
							LinkRect linkInfo = new LinkRect();
							linkInfo.bounds = new RectF(getPaddingLeft(),
									top - lineHeight, getPaddingLeft()
											+ linkTextWidth, top);
							linkInfo.span = info.linkSpan;
							linkRects.add(linkInfo);
						}
					}
				} else {
					canvas.drawText(lines[info.textIndex].substring(info.start,
							info.start + info.length), getPaddingLeft(), top,
							paint);
				}
			}
			top += lineHeight;
			// Stops once the baseline is a full line below the visible bottom of the scroll
			// parent, so long texts draw only what can be seen.
			if (scrollParent != null
					&& top >= scrollParent.getMeasuredHeight() + scrollY
							+ lineHeight) {
				break;
			}
		}
	}

	/**
	 * Appends the LineInfo entries for one paragraph, breaking lines greedily by measured width
	 * and adding each line's height to totalHeight. When zoomOutFirst is passed as true, the first
	 * line is measured with the large paint, charWidths is refilled from it, and the paragraph
	 * gets no link detection. The parameter shadows the field and is cleared after that line.
	 */
	private void layoutLines(int textIndex, boolean zoomOutFirst) {
		char[] text = lines[textIndex].toCharArray();
		int length = text.length;
		SpannableString s = null;
		if (!zoomOutFirst) {
			s = SpannableString.valueOf(lines[textIndex]);
			Linkify.addLinks(s, Linkify.WEB_URLS);
			if (s.getSpans(0, length, URLSpan.class).length > 0) {
				// blank out non-Latin characters so they are not swallowed into the link
				char[] tempText = new String(lines[textIndex]).toCharArray();
				for (int i = 0; i < length; ++i) {
					if (tempText[i] >= 256) {
						tempText[i] = ' ';
					}
				}
				// The blanked copy keeps the same length, so its span offsets still index the
				// original paragraph.
				s = SpannableString.valueOf(new String(tempText));
				Linkify.addLinks(s, Linkify.WEB_URLS);
			}
		}
		int start = 0;
		// The do-while yields at least one line, so an empty paragraph still gets a zero-length
		// line and one line of height.
		do {
			LineInfo info = new LineInfo();
			lineInfos.add(info);
			info.textIndex = textIndex;
			info.start = start;
			// Starts from the charsPerLine estimate, at least 1 character, and then corrects it by
			// measurement.
			int to = start + Math.max(charsPerLine, 1);
			if (to > length) {
				to = length;
			}
    		float lineWidth;
    		if (zoomOutFirst) {
    			float firstWidth = firstCharPaint.measureText(text, start, 1);
    			lineWidth = firstWidth
    					+ paint.measureText(text, start + 1, to - start - 1);
                totalHeight += firstLineExtraHeight;
    		} else {
    			lineWidth = paint.measureText(text, start, to - start);
                totalHeight += lineHeight;
    		}
            // Grow: characters are added while the line is under the width, then the last one is
            // dropped if it overshoots, keeping at least one. Example: width 300, 10 characters
            // measure 280, and the 11th adds 30 for 310, so it is removed and 10 remain.
            if (lineWidth < availableWidth) {
            	while (lineWidth < availableWidth && to < length) {
            		lineWidth += paint.measureText(text, to, 1);
            		++to;
            	}
        		if (lineWidth > availableWidth && to > start + 1) {
        			lineWidth -= paint.measureText(text, to - 1, 1);
        			--to;
        		}
            } else if (lineWidth > availableWidth) {
        		while (lineWidth > availableWidth && to > start + 1) {
        			lineWidth -= paint.measureText(text, to - 1, 1);
        			--to;
        		}
            }
    		if (zoomOutFirst) {
    			charWidths = new ArrayList<Float>();
    			charWidths.add(firstCharPaint.measureText(text, 0, 1));
    			for (int i = 1; i < to; ++i) {
    				charWidths.add(paint.measureText(text, i, 1));
    			}
    			zoomOutFirst = false;
    		}
    		info.length = to - start;
    		info.width = lineWidth;
    		if (s != null) {
    			// Only the first URL span touching [start, to) is kept for each line.
    			URLSpan[] spans = s.getSpans(start, to, URLSpan.class);
    			if (spans != null && spans.length > 0) {
    				info.linkSpan = spans[0];
    				info.linkStart = s.getSpanStart(info.linkSpan);
    				info.linkEnd = s.getSpanEnd(info.linkSpan);
    			}
    		}
    		if (longestLineWidth < lineWidth) {
    			longestLineWidth = lineWidth;
    		}
    		// Each line of a non-empty paragraph holds at least one character, so start always
    		// advances and the loop ends at the paragraph's length.
    		start = to;
    	} while (start != length);
	}
	
	private void rebuildLines() {
		if (lineInfos == null) {
			lineInfos = new ArrayList<LineInfo>();
		} else {
			lineInfos.clear();
		}
        int len = lines.length;
        for (int i = 0; i < len; ++i) {
        	layoutLines(i, zoomOutFirst);
        }
        chineseCharWidth = paint.measureText("中");
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
        // The line table is rebuilt only when the width changes; the setters force a rebuild by
        // zeroing lastMeasuredWidth.
        if (width != lastMeasuredWidth) {
        	lastMeasuredWidth = width;
        	// The usable width is the view width minus both paddings and one more pixel, e.g. 600
        	// - 20 - 20 - 1 = 559.
        	availableWidth = width - getPaddingLeft() - getPaddingRight() - 1;
        	paint.setTextSize(baseTextSize * defaultScale);
        	charsPerLine = (int) (availableWidth / paint.getTextSize());
        	totalHeight = 0;
        	lineHeight = getLineHeight();
        	rebuildLines();
        }
        // With an UNSPECIFIED height, as a ScrollView gives its child, the view takes exactly
        // totalHeight; otherwise TextView measures itself.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
        	setMeasuredDimension(width, totalHeight);
        }
        if((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
        	// Centers the block: a measured height of 400 with 300 of text gives a topOffset of
        	// 50.
        	topOffset = (getMeasuredHeight() - totalHeight) / 2;
        }
	}

    public void setAlignText(String text) {
    	try {
    		// Paragraphs are the newline-separated pieces; split drops trailing empty pieces.
    		lines = text.split("\n");
    	} catch(Exception ex) {
    		ex.printStackTrace();
    		lines = new String[1];
    		lines[0] = text;
    	}
        paint = getPaint();
        baseTextSize = paint.getTextSize();
        lineHeight = getLineHeight();
        zoomOutFirst = false;
        // Zeroing the cached width makes the next onMeasure rebuild the line table.
        lastMeasuredWidth = 0;
        requestLayout();
    }

    public int getAlignTextLength() {
    	// Sum of the paragraph lengths; the newlines removed by split are not counted.
    	int length = 0;
        if (lines != null) {
            for (int i = 0; i < lines.length; ++i) {
            	String text = lines[i];
            	length += text.length();
            }
        }
        return length;
    }

    public boolean isBlank() {
    	// True when there is no text, or the text holds only spaces, tabs and newlines.
    	boolean isBlank = true;
        if (lines != null) {
            for (int i = 0; i < lines.length; ++i) {
            	String text = lines[i];
            	int size = text.length();
            	for (int j = 0; j < size; ++j) {
            		char c = text.charAt(j);
            		if (c != ' ' && c != '\t' && c != '\n') {
            			isBlank = false;
            			break;
            		}
            	}
            }
        }
        return isBlank;
    }

    public void setAlignTextAndZoomOutFirst(String text) {
    	try {
    		lines = text.split("\n");
    	} catch (Exception ex) {
    		Logger.logException("AlignTextView", ex);
    		lines = new String[1];
    		lines[0] = text;
    	}
        paint = getPaint();
        baseTextSize = paint.getTextSize();
        lineHeight = getLineHeight();
        zoomOutFirst = true;
        firstCharPaint = new TextPaint(paint);
        firstCharPaint.setColor(paint.getColor());
        // The first character is drawn at 1.8 times the base size. The extra height is lineHeight
        // plus the difference in line spacing between the two paints, e.g. 40 + 54 - 30 = 64.
        firstCharPaint.setTextSize(paint.getTextSize() * 1.8f);
        firstLineExtraHeight = lineHeight + firstCharPaint.getFontMetricsInt(null)
        						- paint.getFontMetricsInt(null);
        lastMeasuredWidth = 0;
        requestLayout();
    }
    
    /**
     * Only stores the scale, which takes effect at the next width change in onMeasure;
     * setTextScale instead lays out again at once.
     */
    public void setDefalutScale(float scale) {
    	defaultScale = scale;
    }
    
    /**
     * Rescales from baseTextSize, so scales don't compound, and rebuilds the lines at the current
     * width. It uses paint and lineInfos directly, so a setter and a measure must have run first.
     */
    public void setTextScale(float scale) {
		if (defaultScale != scale) {
			defaultScale = scale;
			paint.setTextSize(baseTextSize * scale);
			charsPerLine = (int) (availableWidth / paint.getTextSize());
			lineHeight = getLineHeight();
			lineInfos.clear();
			totalHeight = 0;
			rebuildLines();
			requestLayout();
		}
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// A down on a link rectangle claims the gesture; a down elsewhere returns false, so the
    	// rest of that gesture is not delivered here.
    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		float x = event.getX();
    		float y = event.getY();
    		for (LinkRect info : linkRects) {
    			if (info.bounds.contains(x, y)) {
    				pressedLink = info.span;
    				return true;
    			}
    		}
    		return false;
    	} else if (event.getAction() == MotionEvent.ACTION_UP) {
    		if (pressedLink != null) {
    			// Clicks on UP wherever the finger is lifted, as long as the down hit a link.
    			pressedLink.onClick(this);
    			pressedLink = null;
    		}
    	} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressedLink = null;
    	}
    	return true;
    }
    
}
