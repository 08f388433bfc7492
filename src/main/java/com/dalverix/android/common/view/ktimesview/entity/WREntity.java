/*
 * Computes a 14-bar Williams %R series from a list of price bars in the constructor and exposes it
 * through getWR.
 */
package com.dalverix.android.common.view.ktimesview.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 函数名称 : <WR>
 * 功能描述 : <计算WR>
 *
 *          威廉指标：以周期内的最高价、最低价和收盘价计算 (最高 - 收盘) / (最高 - 最低) * 100。
 **/
public class WREntity
{
	/** 参数 **/
	private final int m_iParam = 14;

	private ArrayList<Double> mWR = new ArrayList<Double>();

	public WREntity(List<OHLCEntity> OHLCData)
	{
		double Vr;
		int i, j, k, r;
		// 转换数值
		ArrayList<Double> Vtmp = new ArrayList<Double>();
		// 数值
		double dHigh, dLow, dClose;

		// 越边检查
		if (null == OHLCData)
		{
			return;
		}
		if (OHLCData.size() <= m_iParam)
		{
			return;
		}
		try
		{
			// 计算WR
			k = OHLCData.size() - m_iParam;
			while (k >= 0)
			{
				// The close comes from bar k, the first bar of the window k to k + 13.
				dClose = OHLCData.get(k).getClose();
				// 找到最高、最低
				i = k;
				dHigh = OHLCData.get(k).getHigh();
				dLow = OHLCData.get(k).getLow();
				while (i < (k + m_iParam))
				{
					if (dHigh < OHLCData.get(i).getHigh())
					{
						dHigh = OHLCData.get(i).getHigh();
					}
					if (dLow > OHLCData.get(i).getLow())
					{
						dLow = OHLCData.get(i).getLow();
					}
					++i;
				}
				// A flat window gives 50. Otherwise, high 20, low 10 and close 12 give 80.
				if (dHigh <= dLow)
				{
					Vr = 50d;
				} else
				{
					Vr = ((dHigh - dClose) / (dHigh - dLow));
					Vr *= 100;
				}
				Vtmp.add(Vr);
				--k;
			}
			r = Vtmp.size() - 1;
			// Reversal leaves the value for the window starting at bar k at index k, size - 13
			// entries in all.
			for (j = r; j >= 0; --j)
			{
				mWR.add(Vtmp.get(j));
			}
		} catch (Exception e)
		{
		}
	}

	public ArrayList<Double> getWR()
	{
		return mWR;
	}
}
