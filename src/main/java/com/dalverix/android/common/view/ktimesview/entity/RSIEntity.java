/*
 * Computes three RSI lines over 6, 12 and 24 bars from the closes of a list of price bars. The
 * constructor runs calculateRSI once per period, each run filling its own list, and the getters
 * return those lists.
 */
package com.dalverix.android.common.view.ktimesview.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 函数名称 : <RSI>
 * 功能描述 : <计算RSI>
 * 	相对强弱指标（缩写：RSI），按6、12、24三个周期，根据相邻收盘价的涨跌幅计算三条RSI线。
 **/
public class RSIEntity
{
	/** 参数 **/
	private final int[] m_iParam = { 6, 12, 24 };

	/** 保存RSI1 **/
	private ArrayList<Double> mRSI1 = new ArrayList<Double>();

	/** 保存RSI2 **/
	private ArrayList<Double> mRSI2 = new ArrayList<Double>();

	/** 保存RSI3 **/
	private ArrayList<Double> mRSI3 = new ArrayList<Double>();

	public RSIEntity(List<OHLCEntity> OHLCData)
	{
		int iParam_0, iParam_1, iParam_2;

		iParam_0 = m_iParam[0];
		iParam_1 = m_iParam[1];
		iParam_2 = m_iParam[2];
		// 越边检查
		if (null == OHLCData)
		{
			return;
		}
		// This check covers only the 6-bar period. A list of 13 bars still yields RSI1 but leaves
		// RSI2 and RSI3 empty, because calculateRSI checks each period itself.
		if (OHLCData.size() <= iParam_0)
		{
			return;
		}

		calculateRSI(iParam_0, mRSI1, OHLCData);
		calculateRSI(iParam_1, mRSI2, OHLCData);
		calculateRSI(iParam_2, mRSI3, OHLCData);
	}

	/**
	 * 
	 * 函数名称 : <calculateRSI>
	 * 功能描述 : <计算RSI>
	 * 参数说明 : @param iParam
	 * 参数说明 : @param RSI
	 * 参数说明 : @param OHLCData
	 * 返回说明 : void
	 */
	private void calculateRSI(int iParam, ArrayList<Double> RSI, List<OHLCEntity> OHLCData)
	{
		double Vr;
		int j;
		// 转换数值
		ArrayList<Double> VRS = new ArrayList<Double>();

		// 越边检查
		if (null == OHLCData)
		{
			return;
		}
		if (OHLCData.size() <= iParam)
		{
			return;
		}
		try
		{
			// 计算RSI值
			int k = OHLCData.size() - iParam - 1;
			while (k >= 0)
			{
				int i = k;
				Vr = 0;
				double za = 0;
				double zb = 0;
				// Each window compares iParam neighbouring pairs, so it reaches index k + iParam,
				// which is the last bar when k is at its starting value.
				while (i < (k + iParam))
				{
					// za adds close[i] - close[i+1] when that is positive, and zb adds the
					// opposite difference otherwise. With za 3 and zb 1, the value is 75.
					if (OHLCData.get(i).getClose() > OHLCData.get(i + 1).getClose())
					{
						za += OHLCData.get(i).getClose() - OHLCData.get(i + 1).getClose();
					} else
					{
						zb += OHLCData.get(i + 1).getClose() - OHLCData.get(i).getClose();
					}
					Vr = za + zb;
					++i;
				}
				if (0 == Vr)
				{
					VRS.add(50d);
				} else
				{
					double x = (za / Vr) * 100d;
					VRS.add(x);
				}
				--k;
			}
			// 数组倒序
			k = VRS.size() - 1;
			// Reversal puts the value for the window starting at bar k at index k, giving size -
			// iParam entries.
			for (j = k; j >= 0; --j)
			{
				RSI.add(VRS.get(j));
			}
		} catch (Exception e)
		{
		}
	}

	public ArrayList<Double> getRSI1()
	{
		return mRSI1;
	}

	public ArrayList<Double> getRSI2()
	{
		return mRSI2;
	}

	public ArrayList<Double> getRSI3()
	{
		return mRSI3;
	}
}
