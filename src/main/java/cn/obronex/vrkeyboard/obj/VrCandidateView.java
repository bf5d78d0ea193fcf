/*
 * Candidate-word bar made of a background, previous and next page buttons, and a row of pooled
 * TextView2 candidates. showCandidate returns the shown candidates to the pool, then lays out new
 * ones left to right until the width limit is reached, recording page boundaries in the pinyin
 * DAO. A shared pick listener tracks which object the pointer is over; on selection it turns a
 * page or selects a candidate through the pinyin or English DAO, depending on
 * VrKeyboardView.mCurrentInput.
 */
package cn.obronex.vrkeyboard.obj;

import android.graphics.Paint;
import android.text.TextPaint;
import android.util.Log;

import cn.obronex.vr.pick.SceneNode;
import cn.obronex.vr.chartlet.Chartlet;
import cn.obronex.vr.runscene.intf.SceneHost;
import cn.obronex.vr.runscene.node.ModelTransform;
import cn.obronex.vr.runscene.node.Pickable;
import cn.obronex.vr.runscene.node.RenderObject;
import cn.obronex.vr.runscene.utils.JsonUtils;
import cn.obronex.vrkeyboard.base.EnglishDAO;
import cn.obronex.vrkeyboard.base.PinyinDAO;
import cn.obronex.vrkeyboard.bean.VrCandidateInfo;
import cn.obronex.vrkeyboard.component.TextObj;
import cn.obronex.vrkeyboard.component.TextView2;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 候选词窗口
 */
public class VrCandidateView extends BaseVrView {
	private static final String TAG = "season";
	private Chartlet mBackground;
	private TextObj mPreObj;
	private TextObj mNextObj;
	private List<TextView2> mDisplayList;
	/**
	 * Pool of idle candidate views, reused by getObject so new text does not require building new
	 * objects.
	 */
	private Queue<TextView2> mObjects;
	private ModelTransform singleTransData;
	private SceneHost mRunSceneIntf;
	private List<SceneNode> pickList;
	private TextObj mCurrentObj;
	/**
	 * Unit width of one single-character candidate, measured in initParams and used as the
	 * baseline when shifting wider candidates.
	 */
	public static final float textSingleHeight = 13f;
	private ModelTransform totalTransData;
	private PinyinDAO mPinyinDAO;
	private VrCandidateInfo mVrCandidateInfo;
	private EnglishDAO mEnglishDAO;
	private float totalWidth;

	// event 0: pointer entered the object, event 1: pointer left it, event 100: selected
	private Pickable.PickListener mCallback = new Pickable.PickListener() {

		@Override
		public void callBack(Pickable trackedEntity, int eventType) {
			if (eventType == 0) {
				if (mCurrentObj != trackedEntity)
					mCurrentObj = (TextObj) trackedEntity;
			} else if (1 == eventType) {
				mCurrentObj = null;
			} else if (eventType == 100) {
				dispatchClickEvent();
			}

		}
	};
	private float singleWidth;

	public VrCandidateView(final SceneHost runSceneIntf,
			VrCandidateInfo vrCandidateInfo, PinyinDAO pinyinDAO, EnglishDAO englishDAO) {
		mRunSceneIntf = runSceneIntf;
		this.mVrCandidateInfo = vrCandidateInfo;
		this.mPinyinDAO = pinyinDAO;
		this.mEnglishDAO = englishDAO;
		initParams();
	}

	public VrCandidateView(final SceneHost runSceneIntf,
			String vrCandidateInfoStr, PinyinDAO pinyinDAO,
			EnglishDAO englishDAO) {
		this(runSceneIntf, JsonUtils.fromJson(VrCandidateInfo.class,
				vrCandidateInfoStr), pinyinDAO, englishDAO);
	}

	/**
	 * Measuring paint only: the width it measures at size 50 sets each candidate's X scale.
	 */
	private Paint mPaint = new TextPaint() {
		{
			setTextSize(50f);
		}
	};

	/**
	 * Takes a pooled view or builds one, sets its text, and scales it to 0.5 + measuredWidth/100.
	 * For example, text measuring 100px gives an X scale of 1.5. The scale is reset first, so an
	 * earlier scale never accumulates.
	 */
	private TextView2 getObject(String text) {
		int len = text.length();
		TextView2 textView = mObjects.poll();
		if (textView == null || textView.getTextLength() != len) {
			if (textView == null) {
				textView = new TextView2.Builder(mRunSceneIntf, singleTransData)
						.setTextColor(0xffffffff)
						.setTextSize(mVrCandidateInfo.getTextSize()).setText(text)
						.setBackgroundColorHex(mVrCandidateInfo.getNormalColor())
						.setAlign(TextObj.Align.CENTER).build();
				textView.setViewInfo(mVrCandidateInfo.getSingleObj());
				textView.renderText();
				textView.setListener(mCallback);
			} else {
				textView.setText(text);
			}
		} else {
			textView.setText(text);
		}
		textView.getTransform().reset();
		textView.getTransform().scaleAbsolute(
				0.5f + mPaint.measureText(text) / 100f, 1f, 1f);
		textView.release();
		return textView;
	}

	private void initParams() {
		mObjects = new LinkedList<TextView2>();
		mDisplayList = new ArrayList<TextView2>();
		
		// A one-character sample is measured to get singleWidth and then put back into the pool
		// for reuse.
		singleTransData = new BaseTransData(mVrCandidateInfo.getSingleObj());
		totalTransData = new BaseTransData(mVrCandidateInfo);
		TextView2 textView = getObject("的");
		singleWidth = textView.getTransformScaleX();
		mObjects.offer(textView);

		initView();
	}

	private void initView() {

		mBackground = new TextObj.Builder(mRunSceneIntf, totalTransData)
		.setBackground(mVrCandidateInfo.getBackground())
		.setSize(mVrCandidateInfo.getWidth(), mVrCandidateInfo.getHeight())
		.build();
		mBackground.release();
		this.totalWidth = mBackground.getTransformScaleX();
		mPreObj = new TextObj.Builder(mRunSceneIntf,
				new BaseTransData(mVrCandidateInfo.getPreObj()))
				.setBackground(mVrCandidateInfo.getPreObj().getBackground())
				.build();
		mPreObj.release();
		mPreObj.setListener(mCallback);
		mNextObj = new TextObj.Builder(mRunSceneIntf,
				new BaseTransData(mVrCandidateInfo.getNextObj()))
				.setBackground(mVrCandidateInfo.getNextObj().getBackground())
				.build();
		mNextObj.release();
		mNextObj.setListener(mCallback);
		
		pickList = new ArrayList<SceneNode>();
	}
	/*
	 * 数据准备
	 */
	private void prepare() {
		mObjects.addAll(mDisplayList);
		mDisplayList.clear();
	}
	@Override
	protected void dispatchClickEvent() {
		// Routes by identity against the hovered object: the two buttons turn pages, and any other
		// TextView2 selects its index. Input mode 0 uses the pinyin DAO, and any other mode uses
		// the English DAO.
		if (mCurrentObj != null) {
			if(VrKeyboardView.mCurrentInput == 0){
				if (mCurrentObj == mPreObj) {
					mPinyinDAO.loadPrePage();
				} else if (mCurrentObj == mNextObj) {
					mPinyinDAO.loadNextPage();
				} else if (mCurrentObj instanceof TextView2) {
					mPinyinDAO.select(((TextView2) mCurrentObj).getIndex());
				}
			}else{
				if (mCurrentObj == mPreObj) {
					mEnglishDAO.loadPrePage();
				} else if (mCurrentObj == mNextObj) {
					mEnglishDAO.loadNextPage();
				} else if (mCurrentObj instanceof TextView2) {
					mEnglishDAO.select(((TextView2) mCurrentObj).getIndex());
				}
			}
		}
	}

	@Override
	public void disposeObjs() {
		mPreObj.ensureRenderer();
		mNextObj.ensureRenderer();
		for (SceneNode node : mDisplayList) {
			node.ensureRenderer();
		}
	}

	protected List<TextView2> getDisplayList() {
		return mDisplayList;
	}

	@Override
	protected List<SceneNode> getPickList() {
		// The list is cleared and refilled on every call, so its contents change with the next
		// call.
		pickList.clear();
		pickList.add(mPreObj);
		pickList.add(mNextObj);
		pickList.addAll(mDisplayList);
		return pickList;
	}

	@Override
	public List<RenderObject> getRenderList() {
		renderList.clear();
		renderList.add(mBackground);
		renderList.add(mPreObj);
		renderList.add(mNextObj);
		renderList.addAll(mDisplayList);

		return renderList;
	};

	/*
	 * 候选词的渲染，包含按钮和候选词
	 */
	@Override
	public void render(ModelBatch batch, ShaderProvider camera) {
		// Draws the background first, then the candidates, then the two buttons.
		Iterator<TextView2> iterator = mDisplayList.iterator();
		if (mBackground != null)
			VrKeyboardView.renderPictureObject(batch,mBackground, camera);

		while (iterator.hasNext()) {
			batch.render(iterator.next().getEngine());
		}
		if (mPreObj != null) {
			batch.render(mPreObj.getEngine());
		}
		if (mNextObj != null) {
			batch.render(mNextObj.getEngine());
		}

	}
	
	@Override
	public void translate(float x, float y,float z) {
	
	}


	/*
	 * 显示候选词
	 */
	protected void showCandidate(String[] candidate, boolean isFullText) {
		
		boolean overMaxWidth = false;
		prepare();
		int index = 0;
		float offsetX = 0;
		for (String status : candidate) {
			TextView2 textView = getObject(status);

			textView.setOffset(index);
			offsetX += (textView.getTransformScaleX() - singleWidth);
			Log.i(TAG, "showCandidate - offsetX  - "+offsetX + " text - "+status+" modelW - "+textView.getTransformScaleX()+" singleWidth - "+singleWidth+" totalWidth - "+totalWidth);
			// On a full-text page, the first candidate whose right edge reaches getTotalW ends the
			// page at index in pinyin mode. Both branches then return it to the pool and stop
			// without showing it.
			if (isFullText && (textView.getTransformScaleX() + offsetX + mVrCandidateInfo.gethGap() >= mVrCandidateInfo.getTotalW())) {
				Log.d("DecodingInfo", "showCandidate: 加了........");
				if (textView.getTransformScaleX() + offsetX + mVrCandidateInfo.gethGap() > mVrCandidateInfo.getMaxW()) {
					if(VrKeyboardView.mCurrentInput == 0){
						mPinyinDAO.addPageStart(index);
						mPinyinDAO.addOnePageCount(index);
					}
					mObjects.offer(textView);
					return;
				} else {
					if(VrKeyboardView.mCurrentInput == 0){
						mPinyinDAO.addPageStart(index);
						mPinyinDAO.addOnePageCount(index);
					}
					overMaxWidth = true;
				}
			}
			if (overMaxWidth) {
				mObjects.offer(textView);
				return;
			}
			textView.getTransform().translateAbsolute(offsetX, 0, 0);
			textView.release();

			mDisplayList.add(textView);
			offsetX += (textView.getTransformScaleX() + mVrCandidateInfo.gethGap());
			index++;
		}
		
		// If all candidates fit, the page boundary is recorded at the total count, but only in
		// pinyin mode.
		if (isFullText) {
			if(VrKeyboardView.mCurrentInput == 0){
				mPinyinDAO.addPageStart(index);
				mPinyinDAO.addOnePageCount(index);
			}
		}
	}
}
