package com.cn.bravarel.takephoto;

/**
 * 常量类
 */
public interface ReqeustCode {

	// 相册
	public final static int FROM_GALLERY = 12;
	// 拍照
	public final static int FROM_CAPTURE = 13;
	// 剪裁
	public final static int FROM_CROP = 14;
}
