/*
 * Turns an article body with image placeholder comments into HTML for display. Each image becomes
 * a fixed-size img element wrapped in a bordered div. The size is scaled from the screen width and
 * the image's stated pixel size. Title, source and time divs are placed before the body.
 */
package com.obdaria.pushingx2.util;

import android.content.Context;

import com.obdaria.pushingx2.bean.ImgEntity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlUtil {

	private static String formatPicHtml(String imgUrl, String index,String imgWidth,String imgHeight){
		String  format = "<img id='imgContent_%1$s' src='%2$s' style='position: absolute; top: 0px; left: -0px; clip:rect(auto %3$spx %4$spx auto); width: %5$spx; height: %6$spx; ' />";

		return String.format(format,index, imgUrl, imgWidth,imgHeight,imgWidth,imgHeight);
	}
	
	public static String formatPicDivHtml(String imgUrl, String index,String imgWidth,String imgHeight){
		String imgHtml = formatPicHtml(imgUrl, index,imgWidth,imgHeight);
		String format = "<div style='position:relative; text-align:center; " +
				"overflow: hidden; -webkit-border-image: url(detailpage_image_border_bg.jpg) 4 4 4 4 stretch stretch;  width:%1$spx; height:%2$spx;'" +
				"id='largepic%3$s' class='bigimgmarginstyle'; ' >%4$s</div>";
		return String.format(format,imgWidth,imgHeight, index,imgHtml);
	}
	
	public static String formatPicTagToHtml(String body,List<ImgEntity> imgList,Context context)
	{
		// The matcher scans the original body, so substitution stops once the placeholders run
		// out, even if imgList has more entries; images pair with placeholders by list order.
		Pattern p=Pattern.compile("(<!--IMG#)\\d+(-->)");
		Matcher m = p.matcher(body);
		for(int i=0;i<imgList.size();i++)
		{
			boolean found=m.find();
			if(found)
			{
				ImgEntity img=imgList.get(i);
				String imgWidth = caculateImgWidth(img.pixel,context);
				String imgHeight = caculateImgHeight(img.pixel,context);
				String html=formatPicDivHtml(img.src, i+"",imgWidth,imgHeight);
				// img.ref is used as a regular expression, while the replacement is quoted so any
				// $ or backslash in the HTML stays literal.
				body=body.replaceFirst(img.ref, Matcher.quoteReplacement(html));
			}
		}
		return "<div id='title' class='marTop10 atitle contentpaddingstyle' align='left'></div><div align='left' class='contentpaddingstyle'> <div id='source' style='display:inline;' class='marRight10 atime marg0auto '></div>&nbsp;<div id='ptime' style='display:inline;' class='marLeft10 atime marg0auto '></div></div>"+body;
	}
	
	public static String caculateImgWidth(String pixel,Context context){
		int screenW = DeviceUtil.getScreenWidth(context);
		float density = DeviceUtil.getDensity(context);
		// The width is 90% of the screen width in dp; e.g. 1080 px at density 3.0 gives 324. The
		// pixel argument is not read.
		int imgWidth = (int)(screenW*0.9f/density);
		return String.valueOf(imgWidth);
	}
	
	public static String caculateImgHeight(String pixel,Context context){
		int screenW = DeviceUtil.getScreenWidth(context);
		float density = DeviceUtil.getDensity(context);
		int imgWidth = (int)(screenW*0.9f/density);
		String tempPixel = pixel.trim();
		// pixel must be "WIDTHxHEIGHT", e.g. "640x480", which with width 324 gives 324*480/640 =
		// 243; without an 'x' or with non-digits the parsing throws.
		int webImgHeight = Integer.valueOf(tempPixel.substring(tempPixel.indexOf('x')+1,tempPixel.length()));
		int webImgWidth = Integer.valueOf(tempPixel.substring(0,tempPixel.indexOf('x')));
		int imgHeight = (int)(1.0*imgWidth*webImgHeight/webImgWidth);
		return String.valueOf(imgHeight);
	}
}
