/*
 * Computes the KDJ stochastic lines from a list of price bars, using a 9-bar window for the RSV
 * and 3-step smoothing for K and D. The constructor does all the work, and the getters only hand
 * back the filled lists.
 */
package com.dalverix.android.common.view.ktimesview.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 函数名称 : <KDJ>
 * 功能描述 : <计算KDJ>
 *
 *          随机指标
 *          通过一个周期（此处为9）内出现过的最高价、最低价及该周期第一根的收盘价，
 * 			计算RSV值，再比例计算得到K值D值J值。
 **/
public class KDJEntity
{
	/** 参数 **/
	private final int[] m_iParam = { 9, 3, 3 };

	/** 保存K值 **/
	private ArrayList<Double> mKS = new ArrayList<Double>();
	/** 保存D值 **/
	private ArrayList<Double> mDS = new ArrayList<Double>();
	/** 保存J值 **/
	private ArrayList<Double> mJS = new ArrayList<Double>();

	public KDJEntity(List<OHLCEntity> OHLCData)
	{
		// Values are gathered from the last start index down to 0, so these lists run backwards
		// until they are reversed below.
		ArrayList<Double> K = new ArrayList<Double>();
		ArrayList<Double> D = new ArrayList<Double>();
		ArrayList<Double> J = new ArrayList<Double>();
		double dK = 0;
		double dD = 0;
		double dJ = 0;
		// dAux starts at 50, so a flat first window gets an RSV of 50.
		double dR = 0, dAux = 50;
		double dPrevR;
		int iParam_0, iParam_1, iParam_2, i, j, k;
		double dHigh, dLow;

		iParam_0 = m_iParam[0];
		iParam_1 = m_iParam[1];
		iParam_2 = m_iParam[2];
		// 越边检查
		if (null == OHLCData)
		{
			return;
		}
		if (OHLCData.size() <= iParam_0)
		{
			return;
		}
		try
		{
			// 计算第一有效值
			k = OHLCData.size() - iParam_0;
			// 高低值
			while (k >= 0)
			{
				// 参数基础值
				i = k;
				dHigh = OHLCData.get(k).getHigh();
				dLow = OHLCData.get(k).getLow();
				dPrevR = dR;
				// 找到第一值的最高、最低值
				j = i;
				while (j < (i + iParam_0))
				{
					if (dHigh < OHLCData.get(j).getHigh())
					{
						dHigh = OHLCData.get(j).getHigh();
					}
					if (dLow > OHLCData.get(j).getLow())
					{
						dLow = OHLCData.get(j).getLow();
					}
					++j;
				}
				if (dHigh <= dLow)
				{
					dR = dAux;
				} else
				{
					dR = (OHLCData.get(i).getClose() - dLow) / (dHigh - dLow) * 100;
					// 最高最低相等时沿用的值取上一周期的RSV
					dAux = dR;
				}
				// K and D start at 0 and carry over from window to window. With a first RSV of 80,
				// this gives K = 26.67, D = 8.89 and J = 62.22.
				dK = dK * (iParam_1 - 1) / iParam_1 + dR / iParam_1;
				dD = dK / iParam_2 + dD * (iParam_2 - 1) / iParam_2;
				dJ = 3 * dK - 2 * dD;
				K.add(dK);
				D.add(dD);
				J.add(dJ);
				k = k - 1;
			}
			// 数组倒序
			k = K.size() - 1;
			// After reversal, entry k belongs to the window starting at bar k, giving size - 8
			// entries. An exception thrown before this point leaves all three lists empty.
			while (k >= 0)
			{
				mKS.add(K.get(k));
				mDS.add(D.get(k));
				mJS.add(J.get(k));
				--k;
			}
		} catch (Exception e)
		{
		}
	}

	public ArrayList<Double> getK()
	{
		return mKS;
	}

	public ArrayList<Double> getD()
	{
		return mDS;
	}

	public ArrayList<Double> getJ()
	{
		return mJS;
	}
}
