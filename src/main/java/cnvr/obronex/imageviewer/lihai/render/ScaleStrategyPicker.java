/*
 * Chooses an image scaling factory for a given model size and picture size. Each unit in the list
 * has optional model and picture target sizes with tolerances. The first unit whose limits both
 * hold wins outright; otherwise every unit is scored and the highest score is returned.
 */
package cnvr.obronex.imageviewer.lihai.render;

import cn.obronex.vr.render.texture.PictureFactory;
import cn.obronex.vr.render.texture.PictureFactoryProvider;
import cnvr.obronex.imageviewer.lihai.vrt3.sclae_strategy.ScaleStrategyGet.ScaleStrategyUnit;

import java.util.List;

public class ScaleStrategyPicker extends PictureFactoryProvider{
	/**
	 * Declared volatile so a list set from another thread is seen by create. A null or empty list
	 * yields a plain PictureFactory.
	 */
	public volatile List<ScaleStrategyUnit> units;
	@Override
	public PictureFactory create(float modelWidth, float modelHeight, float picWidth,
			float picHeight) {
		if (units == null || units.size() == 0) {
			return new PictureFactory();
		}
		
		// init
		int[] scores = new int[units.size()];
		// 计算model与limit的残差比率
		// 若小于limit，则赋予该策略满分，随后直接返回ImageScaleStrategy
		for (int index = 0; index < units.size();index++) {
			ScaleStrategyUnit itrUnit = units.get(index);
			float[] modelLimitWH = itrUnit.getModelLimitWH();
			boolean isModelMeet = true; // 这里强认为满足
			if (modelLimitWH != null) {
				// Limits are {width, height, width tolerance, height tolerance}. For example, a
				// model 100 wide against a target of 90 with tolerance 5 differs by 10 and fails.
				isModelMeet = (Math.abs(modelWidth - modelLimitWH[0]) <= modelLimitWH[2]
						&& Math.abs(modelHeight - modelLimitWH[1]) <= modelLimitWH[3]);
			}

			float[] picSrcLimitWH = itrUnit.getPicSrcLimitWH();
			boolean isPicMeet = true; // 也是强认为满足
			if (picSrcLimitWH != null) {
				isPicMeet = (Math.abs(picWidth - picSrcLimitWH[0]) <= picSrcLimitWH[2]
							&& Math.abs(picHeight - picSrcLimitWH[1]) <= picSrcLimitWH[3]);
			}
			if (isModelMeet && isPicMeet) { 
				return itrUnit.getImageScaleStrategy(); //如果满足model、pic双条件限制，则返回该限制值对应的策略
			}
			// A failing limit scores (1 - relative error) * 10 per axis, averaged over both axes,
			// while a met limit scores 90. For example, errors of 10 on 100 and 0 on 100 give (9 +
			// 10) / 2 = 9.5.
			float modelRate = isModelMeet ? 90f : ((1 - Math.abs(modelWidth - modelLimitWH[0])/modelWidth) * 10 + (1 - Math.abs(modelHeight - modelLimitWH[1])/modelHeight) * 10) / 2; // 权重70%
			scores[index] = Math.round(modelRate * 0.7f);
			float picRate = isPicMeet ? modelRate + 90 : ((1 - Math.abs(picWidth - picSrcLimitWH[0])/picWidth) * 10 + (1 - Math.abs(picHeight - picSrcLimitWH[1])/picHeight) * 10) / 2; // 权重30%
			scores[index] += Math.round(picRate * 0.3f);
		}
		int maxScore = scores[0];
		int index = 0;
		for (int i = 1; i < scores.length; i++) {
			// Using <= makes the later unit win a tie.
			if (maxScore <= scores[i]) {
				maxScore = scores[i];
				index = i;
			}
		}
		return units.get(index).getImageScaleStrategy();
	}
	
	public void setUnits(List<ScaleStrategyUnit> units) {
		this.units = units;
	}
}
