/*
 * Chat input bar built around views that already exist in its layout. After inflation it inserts
 * the voice, keyboard and emoji buttons into the input row, attaches the emoji panel below that
 * row, and fills the panel's pager with grids of faces. Clicks drive a small state machine: voice
 * mode hides the text field, the emoji and picture buttons toggle their panels with at most one of
 * them open, and a tap on the text field closes both panels. Chosen faces go into the text field
 * through FaceConversionUtil, and the delete cell removes a whole emoji span at a time.
 */
package com.bq.app.dingding.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bq.app.dingding.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入栏。布局里写好了输入行（chat_editmessage、tv_luyinanniu、ib_tupian、btn_send）和图片面板 ll_picture，
 * 这里在输入行加上语音/键盘切换按钮和表情按钮，在下面加表情面板（chat_face_panel），
 * 点表情把它的代码插入输入框。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {
	/** 表情总数（f000~f104）和每页个数，每页最后一格是删除键 */
	private static final int FACE_COUNT = 105, PAGE_SIZE = 20;

	private EditText et_sendmessage;
	private View tv_luyinanniu, view_tupian, view_biaoqing, ib_yuyin, ib_shurukuang, ib_biaoqing;
	private LinearLayout layout_point;
	/** true 为语音输入状态 */
	private boolean state;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Runs once the layout's children exist, so the findViewById lookups below can find them.
		super.onFinishInflate();
		et_sendmessage = (EditText) findViewById(R.id.chat_editmessage);
		tv_luyinanniu = findViewById(R.id.tv_luyinanniu);
		view_tupian = findViewById(R.id.ll_picture);
		ViewGroup row = (ViewGroup) et_sendmessage.getParent();
		// Inserted at the text field's index, which pushes the field right; the next insert uses
		// the new index, so the row reads voice, keyboard, text field.
		ib_yuyin = addButton(row, row.indexOfChild(et_sendmessage), android.R.drawable.ic_btn_speak_now, "语音");
		ib_shurukuang = addButton(row, row.indexOfChild(et_sendmessage), android.R.drawable.ic_menu_edit, "键盘");
		// Text mode is the starting state, so the keyboard button starts hidden.
		ib_shurukuang.setVisibility(GONE);
		// Placed just after the hold-to-talk view, whose visibility alternates with the text
		// field's.
		ib_biaoqing = addButton(row, row.indexOfChild(tv_luyinanniu) + 1, android.R.drawable.btn_star_big_off, "表情");
		findViewById(R.id.ib_tupian).setOnClickListener(this);
		// A tap in the field falls to the final branch of onClick and closes any open panel.
		et_sendmessage.setOnClickListener(this);

		view_biaoqing = LayoutInflater.from(getContext()).inflate(R.layout.chat_face_panel, null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The BELOW rule needs the row's id, so the row must have an id in the layout.
		lp.addRule(BELOW, row.getId());
		addView(view_biaoqing, lp);
		initFacePager();
	}

	private View addButton(ViewGroup row, int index, int icon, String description) {
		ImageButton button = new ImageButton(getContext());
		button.setImageResource(icon);
		button.setContentDescription(description);
		button.setOnClickListener(this);
		// A 44 dp square, e.g. 88 px at density 2.
		int size = (int) (44 * getResources().getDisplayMetrics().density);
		row.addView(button, index, new ViewGroup.LayoutParams(size, size));
		return button;
	}

	/** 表情分页：每页一个 7 列的 GridView，下面的圆点标出当前页 */
	private void initFacePager() {
		final List<View> pages = new ArrayList<View>();
		layout_point = (LinearLayout) view_biaoqing.findViewById(R.id.iv_image);
		// 105 faces in steps of 20 give six pages starting at 0, 20, 40, 60, 80 and 100; the last
		// page holds faces 100 to 104.
		for (int first = 0; first < FACE_COUNT; first += PAGE_SIZE) {
			GridView grid = new GridView(getContext());
			grid.setNumColumns(7);
			grid.setAdapter(new FaceAdapter(first, Math.min(first + PAGE_SIZE, FACE_COUNT)));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The last cell of each page is delete; every other cell reports its face
					// index as the item id.
					if (position == parent.getCount() - 1) {
						deleteFace();
					} else {
						insertFace((int) id);
					}
				}
			});
			pages.add(grid);
			ImageView point = new ImageView(getContext());
			point.setImageResource(R.drawable.w_face_dot);
			point.setPadding(5, 0, 5, 0);
			layout_point.addView(point);
		}
		// The pager opens on page 0, so the first dot starts out selected.
		layout_point.getChildAt(0).setSelected(true);
		ViewPager vp_face = (ViewPager) view_biaoqing.findViewById(R.id.vp_contains);
		vp_face.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages are built up front and reused; the adapter only adds them to and removes
				// them from the container.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		vp_face.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < layout_point.getChildCount(); i++) {
					// Exactly one dot is selected, and it matches the visible page.
					layout_point.getChildAt(i).setSelected(i == position);
				}
			}
		});
	}

	/** 在光标处插入第 index 个表情的代码（显示成图片） */
	private void insertFace(int index) {
		String code = FaceConversionUtil.getFaceCode(getContext(), index);
		// getSelectionStart is -1 when there is no cursor, and it is clamped to 0 so the face goes
		// at the start; the inserted text carries the image span.
		et_sendmessage.getText().insert(Math.max(et_sendmessage.getSelectionStart(), 0),
				FaceConversionUtil.getInstace().getExpressionString(getContext(), code,
						getResources().getDisplayMetrics()));
	}

	/** 删除光标前的一个表情或一个字 */
	private void deleteFace() {
		Editable text = et_sendmessage.getText();
		int end = et_sendmessage.getSelectionStart();
		// With nothing before the cursor, or no cursor at all, the text stays unchanged.
		if (end <= 0) {
			return;
		}
		int start = end - 1;
		// Looks for an image span that ends at the cursor and, if one is found, starts the delete
		// at its start: in "hi[f001]" with the cursor at 8 and a span over 2..8, the range 2..8 is
		// removed, not just "]".
		for (ImageSpan span : text.getSpans(start, end, ImageSpan.class)) {
			if (text.getSpanEnd(span) == end) {
				start = text.getSpanStart(span);
			}
		}
		text.delete(start, end);
	}

	@Override
	public void onClick(View v) {
		if (v == ib_yuyin) {
			setVoice(true);
			hideFaceView();
			hideListView();
			hideSoftInput();
		} else if (v == ib_shurukuang) {
			setVoice(false);
			et_sendmessage.requestFocus();
		} else if (v == ib_biaoqing || v.getId() == R.id.ib_tupian) {
			// Visibility is read before the hides below, so a tap on the open panel's button
			// closes it, and a tap on the other button swaps the panels.
			View panel = v == ib_biaoqing ? view_biaoqing : view_tupian;
			boolean show = panel.getVisibility() != VISIBLE;
			hideFaceView();
			hideListView();
			hideSoftInput();
			// Leaves voice mode so the text field comes back alongside the panel.
			setVoice(false);
			panel.setVisibility(show ? VISIBLE : GONE);
		} else {
			// Reached by taps on the text field.
			hideFaceView();
			hideListView();
		}
	}

	private void setVoice(boolean voice) {
		state = voice;
		// The text field and the hold-to-talk view swap, as do the voice and keyboard buttons, so
		// one view of each pair is visible.
		et_sendmessage.setVisibility(voice ? GONE : VISIBLE);
		tv_luyinanniu.setVisibility(voice ? VISIBLE : GONE);
		ib_yuyin.setVisibility(voice ? GONE : VISIBLE);
		ib_shurukuang.setVisibility(voice ? VISIBLE : GONE);
	}

	private void hideSoftInput() {
		((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
	}

	/** 是否处于语音输入状态 */
	public boolean getState() {
		return state;
	}

	/** 隐藏表情面板，原来显示着就返回 true */
	public boolean hideFaceView() {
		return hide(view_biaoqing);
	}

	/** 隐藏图片（拍照/相册）面板，原来显示着就返回 true */
	public boolean hideListView() {
		return hide(view_tupian);
	}

	private static boolean hide(View panel) {
		// Returns whether anything was closed; a panel that is already hidden or gone is left
		// alone.
		if (panel.getVisibility() == VISIBLE) {
			panel.setVisibility(GONE);
			return true;
		}
		return false;
	}

	/** 一页表情：[first, end) 加最后一格删除键，getItemId 是表情序号 */
	private class FaceAdapter extends BaseAdapter {
		private final int first, end;

		FaceAdapter(int first, int end) {
			this.first = first;
			this.end = end;
		}

		@Override
		public int getCount() {
			// One more than the face count, for the delete cell: 21 for a full page and 6 for the
			// last page.
			return end - first + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The item id is the absolute face index, which insertFace uses to pick the code.
			return first + position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView face = (ImageView) (convertView != null ? convertView
					: LayoutInflater.from(getContext()).inflate(R.layout.item_face, parent, false));
			// Face images are looked up by name from the absolute index, e.g. position 3 on the
			// page starting at 20 loads f023.
			face.setImageResource(position == getCount() - 1 ? android.R.drawable.ic_input_delete
					: getResources().getIdentifier(String.format("f%03d", first + position), "drawable",
							getContext().getPackageName()));
			return face;
		}
	}
}
