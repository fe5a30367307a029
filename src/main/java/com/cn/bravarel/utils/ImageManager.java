/*
 * Loads bitmaps for views and html drawables off the UI thread, trying a memory cache, then a disk
 * cache, then an HTTP fetch. Each of the two pipelines keeps a stack of pending requests, so the
 * newest request runs first. Each pipeline lets only one request at a time reach its own
 * HandlerThread worker. The worker decodes or fetches the bitmap, fills both caches and replies to
 * a main-thread handler. That handler pairs the reply with the in-flight record, updates the
 * target, marks the pipeline idle and dispatches the next request. Instances come from from(),
 * which must run on the UI thread.
 */
package com.cn.bravarel.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;

import com.cn.bravarel.application.CustomerClientApplication;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint("NewApi")
public class ImageManager {
	private Context context;
	private final static int MSG_REQUEST = 1;
	private final static int MSG_REPLY = 2;
	private final static int MSG_STOP = 3;
	private final static int DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB,
	// 用于Image文件缓存
	// 使用LruCache来实现内存缓存
	public LruCache<String, Bitmap> mMemoryCache;
	// 使用DiskLruCache来实现外存缓存
	public DiskLruCache mDiskCache;
	private static ImageManager imageManager;
	/**
	 * LIFO of requests waiting to be dispatched; queueImage keeps at most one entry per view, so a
	 * recycled view only loads its latest url.
	 */
	private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
	/**
	 * Requests already sent to the worker, in send order; with only one in flight at a time, the
	 * head is the one each MSG_REPLY answers.
	 */
	private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();
	/**
	 * Created lazily by sendRequest on a HandlerThread, so decoding and network I/O run off the UI
	 * thread.
	 */
	private Handler mImageLoaderHandler;
	/**
	 * True when no request is in flight; sendRequest clears it and the MSG_REPLY handler sets it
	 * back.
	 */
	private boolean mImageLoaderIdle = true;
	private static CustomerClientApplication myapp;
	private boolean isFromNet = true;
	
	/**
	 * Built in a field initializer, so it binds to the looper of the constructing thread; from()
	 * requires that to be the UI thread, which lets this handler touch views.
	 */
	public Handler mImageManagerHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if ( msg != null ) {
				switch ( msg.what ) {
				case MSG_REPLY:
					// Pairs the reply with the earliest sent request, which is the only one in
					// flight.
					ImageRef imageRef = mRequestQueue.remove();
					if ( imageRef == null ) {
						break;
					}
					// 更新UI
					if ( imageRef.imageView == null || imageRef.imageView.getTag() == null || imageRef.url == null ) {
						break;
					}
					if ( !( msg.obj instanceof Bitmap ) ) {
						break;
					}
					if ( msg.obj == null ) {
						break;
					}
					Bitmap bitmap = ( Bitmap ) msg.obj;
					// The tag holds the url last requested for this view; if the view was rebound
					// to another url while loading, the bitmap is not shown.
					if (imageRef.url.equals((String)imageRef.imageView.getTag())) {
						if (android.os.Build.VERSION.SDK_INT< 16) {
							imageRef.imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
							
						}else {
							imageRef.imageView.setBackground(new BitmapDrawable(bitmap));
							
						}
						isFromNet = false;
					}
					
					break;
				case MSG_STOP:
					break;
				}
			}
			// Also reached for null messages and for replies skipped above, so a failed load does
			// not stall the queue.
			mImageLoaderIdle = true;
			if ( mImageLoaderHandler != null ) {
				sendRequest();
			}
		}
	};
	
	private ImageManager(Context context) {
		
		// Worked example: memClass 64 is capped at 32, giving 32 MB / 8 = 4,194,304 bytes;
		// memClass 16 gives 2,097,152 bytes.
		final int memClass = ( ( ActivityManager ) context.getSystemService(Context.ACTIVITY_SERVICE ) ).getMemoryClass();
		int maxMem = memClass > 32 ? 32 : memClass;
		int cacheSize = 1024 * 1024 * maxMem / 8;
		mMemoryCache = new LruCache<String, Bitmap>( cacheSize ) {

			@Override
			protected int sizeOf( String key, Bitmap value ) {
				// Sizes entries in bytes to match the byte budget; a 100x100 ARGB_8888 bitmap has
				// 400 row bytes and counts as 40,000.
				return value.getRowBytes() * value.getHeight();
			}
		};
		
		this.context = context;
		File cacheDir = new File( FileUtil.getMediaCachePath(context));
		mDiskCache = DiskLruCache.openCache(context,  cacheDir, DISK_CACHE_SIZE );
		
		
	}

	public static ImageManager from( Context context ) {
		
		// Required because the reply handlers bind to the looper of the thread that first builds
		// the instance.
		if ( Looper.myLooper() != Looper.getMainLooper() ) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
			}
		// The singleton keeps the application context, not the caller's, so it does not hold on to
		// an activity.
		if ( myapp == null ) {
			myapp = ( CustomerClientApplication ) context.getApplicationContext();
		}
		if ( imageManager == null ) {
			imageManager = new ImageManager( myapp );
		}
		return imageManager;
	}

	/**
	 * Caches under the bare url. Returns at once when the view's tag already equals url, so
	 * rebinding the same url does no work; a negative resId skips the placeholder.
	 */
	public void displayImage( View imageView, String url, int resId ) {
		if ( imageView == null ) {
			return;
			}
		if ( imageView.getTag() != null && imageView.getTag().toString().equals(url) ) {
			return;
			}

		// 设置默认图片
		if ( resId >= 0 ) {
			imageView.setBackgroundResource(resId);
		}
		// A null or empty url leaves the placeholder and does not tag the view.
		if ( url == null || url.equals("") ) {
			return;
			}
		// 保存URL用于避免重复加载
		imageView.setTag(url);
		// 从内存缓存中获取图片
		Bitmap bitmap = mMemoryCache.get(url);
		if ( bitmap != null ) {
			// 如果在内存缓存中,直接显示
			if (android.os.Build.VERSION.SDK_INT< 16) {
				imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
				
			}else {
				imageView.setBackground(new BitmapDrawable(bitmap));
				
			}
			return;
		}

		// A url without a '.' yields null here, so it is not queued and the view keeps its
		// placeholder.
		String filePath = urlToFilePath( url );
		if ( filePath != null ) {
			// 加入下载队列
			queueImage( new ImageRef( imageView, url, filePath, resId ) );
			
		}
	}
	
	/**
	 * The worker crops to width x height and caches under url+width+height, e.g. url "u" with 80
	 * and 60 becomes "u8060". Unlike the three-arg form, there is no early return for a view
	 * already tagged with url. A width or height of 0 makes the worker treat the request as
	 * unsized.
	 */
	public void displayImage( View imageView, String url, int resId , int width ,int height ) {
		if ( imageView != null ) {
			// 设置默认图片
			if ( resId >= 0 ) {
				if ( imageView.getBackground() == null) {
					imageView.setBackgroundResource(resId);
				}
				if (android.os.Build.VERSION.SDK_INT< 16) {
					imageView.setBackgroundDrawable(null);
					
				}else {
					imageView.setBackground(null);
					
				}
				
			}
			//没有图片的地址的话，就停！
			if ( url == null || url.equals("") ) {
				return;
			}
			// 保存URL用于避免重复加载
			imageView.setTag(url);
			// 从内存缓存中获取图片
			Bitmap bitmap = mMemoryCache.get(url+width+height);
			if ( bitmap != null ) {
				// 如果在内存缓存中,直接显示
				if (android.os.Build.VERSION.SDK_INT< 16) {
					imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
					
				}else {
					imageView.setBackground(new BitmapDrawable(bitmap));
					
				}
				return;
			}
			String filePath = urlToFilePath( url );
			if ( filePath != null ) {
				// 加入下载队列
				queueImage( new ImageRef( imageView, url, filePath, resId ,width ,height) );
				
			}
		}
		

	}

	/**
	 * Removal compares views by identity, so a view gets only its newest request; requests already
	 * sent to the worker are not affected.
	 */
	public void queueImage( ImageRef imageRef ) {
		
	
		// 移除已存在队列中的相同请求
		Iterator<ImageRef> iterator = mImageQueue.iterator();
		while ( iterator.hasNext() ) {
			ImageRef ref = iterator.next();
			if ( ref.imageView == imageRef.imageView ) {
				iterator.remove();
				}
		}
		// 加入下载队列
		mImageQueue.push(imageRef);
		
		sendRequest();
	}

	/**
	 * Starts the worker thread on first use, then dispatches at most one request and only when
	 * idle; the rest wait until the MSG_REPLY handler calls back here.
	 */
	public void sendRequest() {
		if ( mImageLoaderHandler == null ) {
			HandlerThread imageLoader = new HandlerThread("image_loader");
			imageLoader.start();
			mImageLoaderHandler = new ImageLoaderHandler( imageLoader.getLooper() );
		}
		if ( mImageLoaderIdle && mImageQueue.size() > 0 ) {
			ImageRef imageRef = mImageQueue.pop();
			
			
			Message message = mImageLoaderHandler.obtainMessage(MSG_REQUEST, imageRef);
			mImageLoaderHandler.sendMessage(message);
			mImageLoaderIdle = false;
			// When this runs on the UI thread, the reply is handled on that same thread, so it
			// cannot be processed before this add completes.
			mRequestQueue.add(imageRef);
		}
	}

	/**
	 * Worker-thread handler: resolves one ImageRef into a bitmap and posts a MSG_REPLY carrying
	 * it, or null when nothing loaded; a null url breaks out before the reply.
	 */
	class ImageLoaderHandler extends Handler {

		public ImageLoaderHandler( Looper looper ) {
			super( looper );
		}

		@Override
		public void handleMessage( Message msg ) {
			if ( msg == null ) {
				return;
			}
			switch ( msg.what ) {
			case MSG_REQUEST:
				Bitmap bitmap = null;
				Bitmap tBitmap = null;
				Log.d("hehehe", msg.toString());
				if ( msg.obj != null && msg.obj instanceof ImageRef ) {
					ImageRef imageRef = ( ImageRef ) msg.obj;
					String url = imageRef.url;
					if ( url == null ) {
						break;
					}
					// Urls containing "dcim" in any case are read as local file paths instead of
					// being looked up or fetched.
					if (  url.toLowerCase().contains("dcim") ) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 1;
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(url, opt);
						
						// Aims at about 2,000,000 bytes at 4 bytes a pixel: a 2000x1500 photo
						// gives 12,000,000 / 2,000,000 = 6, which the decoder rounds down to 4;
						// small images give 0, treated as 1.
						opt.inSampleSize = ( opt.outHeight * opt.outWidth * 4 ) / 2000000;
						opt.inJustDecodeBounds = false;
						
						tBitmap = BitmapFactory.decodeFile( url ,opt );
						
						// A width or height of 0 means unsized; otherwise extractThumbnail
						// center-crops to the requested size and recycles the full decode.
						if ( imageRef.width == 0 || imageRef.height == 0 ) {
							bitmap = tBitmap;
						}else {
							bitmap = ThumbnailUtils.extractThumbnail(tBitmap, imageRef.width,
									imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	
							isFromNet = true;
						}
					} else {
						// 是网络图片则尝试从外存中获取
						try {
							// Sized requests are looked up by url+width+height, the key they are
							// stored under.
							bitmap = mDiskCache.get(imageRef.width == 0 || imageRef.height == 0 ? url : url + imageRef.width + imageRef.height);
							
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}
					// Local and disk hits go into the memory cache under the key the display
					// methods look up; an existing entry is kept.
					if ( bitmap != null ) {
						// 加到内存缓存中
						if ( imageRef.width == 0 || imageRef.height == 0 ) {
							if ( mMemoryCache.get(url ) == null ) {
								mMemoryCache.put(url, bitmap);
							}
						}else if ( mMemoryCache.get(url + imageRef.width + imageRef.height ) == null ) {
							mMemoryCache.put(url + imageRef.width + imageRef.height, bitmap);
						}
						
						
					} else {
						// 从网络中获取
						try {
							// Fetched only after a disk miss; null data leaves bitmap null, and an
							// OutOfMemoryError here is swallowed, so the reply carries whatever
							// bitmap was assigned.
							byte[] data = loadByteArrayFromNetwork(url );
							Log.d("hehehe",""+data);
							if ( data != null ) {
								
								BitmapFactory.Options opt = new BitmapFactory.Options();
								opt.inSampleSize = 1;
								opt.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(data, 0, data.length, opt);
								// Halves each side when a full decode would exceed 1,200,000
								// bytes: 600x600 needs 1,440,000 and decodes at 300x300, while
								// 500x500 needs 1,000,000 and stays full size.
								if((opt.outHeight * opt.outWidth * 4)>1200000){
									opt.inSampleSize = 2;
								}
								opt.inJustDecodeBounds = false;
								tBitmap = BitmapFactory.decodeByteArray( data, 0, data.length,opt );
								if ( imageRef.width == 0 || imageRef.height == 0 ) {
									bitmap = tBitmap;
								}else {
									bitmap = ThumbnailUtils.extractThumbnail(tBitmap, imageRef.width,
											imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	
								}
								if ( bitmap != null && imageRef.url != null ) {
									// Both caches receive the same decoded, possibly cropped
									// bitmap under the key the display methods use.
									try {
										if ( imageRef.width == 0 || imageRef.height == 0 ) {
											mDiskCache.put(url, bitmap);
											mMemoryCache.put(url, bitmap);
										}else {
											mDiskCache.put(url + imageRef.width + imageRef.height, bitmap);
											mMemoryCache.put(url + imageRef.width + imageRef.height, bitmap);
										}
										isFromNet = true;
									} catch ( Exception e ) {
										isFromNet = true;
										e.printStackTrace();
									}
								}	
							}
						} catch (OutOfMemoryError e) {
						}					
					}
				}
				if ( mImageManagerHandler != null ) {
					Message message = mImageManagerHandler.obtainMessage(MSG_REPLY, bitmap);
					mImageManagerHandler.sendMessage(message);
				}
				break;
			case MSG_STOP:
				// Ends this worker's loop by quitting its looper.
				Looper.myLooper().quit();
				break;
			}
		}
	}

	/**
	 * Blocking GET on the calling worker thread with a new DefaultHttpClient per call; the body is
	 * returned whatever the HTTP status, and any exception yields null.
	 */
	private byte[] loadByteArrayFromNetwork( String url ) {
		byte[] data = null;
		try {
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute( httpRequest );
			HttpEntity entity = response.getEntity();
			data = EntityUtils.toByteArray(entity);
		} catch ( Exception e ) {
			
		}
		if ( data != null ) {
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Builds the cache dir, then the MD5 of url, then the suffix from the last '.', e.g. a url
	 * ending in "/a.png" gets ".png"; returns null when the url has no '.'.
	 */
	public String urlToFilePath( String url ) {
		int begin = url.lastIndexOf('.');
		if ( begin == -1 ) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(myapp.getCacheDir().toString()).append('/');
		sb.append(MD5.Md5(url)).append(url.substring(begin));
		return sb.toString();
	}

	/**
	 * Drops requests not yet dispatched in both pipelines; a request already with a worker still
	 * completes and replies.
	 */
	public void stop() {
		mImageQueue.clear();
		mImageQueueForHtml.clear();
	}
	
	/**
	 * Delegates to the disk cache's file-name lookup for url.
	 */
	public String getImgUrl(String url){
		return mDiskCache.getFileName(url);
	}
	/**
	 * Removes only the unsized key url; entries stored under url+width+height stay cached.
	 */
	public void removeMapCache(String url){
		if(mMemoryCache.get(url)!=null){
			mMemoryCache.remove(url);
			if(mMemoryCache.get(url)!=null){
				mMemoryCache.remove(url);
			}
		}
	}
	/**
	 * One load request: target view, url, derived path and placeholder id; width and height stay 0
	 * for unsized requests.
	 */
	class ImageRef {
		View imageView;
		String url;
		String filePath;
		int resId;
		int width = 0;
		int height = 0;
		ImageRef( View imageView, String url, String filePath, int resId ) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
		}
		ImageRef( View imageView, String url, String filePath, int resId , int width ,int height) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
			this.width = width;
			this.height = height;
		}
	}
	
	/******* 下面开始处理html格式。缩放 ***************/
	
	private int screenWidth; // 屏幕宽度
	/**
	 * The html pipeline has its own worker, stack, queue and idle flag, but shares both caches
	 * with the view pipeline.
	 */
	private Handler mImageLoaderHandlerForHtml;
	private Stack<ImageRefForHtml> mImageQueueForHtml = new Stack<ImageRefForHtml>();
	private Queue<ImageRefForHtml> mRequestQueueForHtml = new LinkedList<ImageRefForHtml>();
	private boolean mImageLoaderIdleForHtml = true;
	/**
	 * Same protocol as mImageManagerHandler but for html drawables, with its own idle flag so the
	 * two pipelines do not gate each other.
	 */
	public Handler mImageManagerHandlerForHtml = new Handler() {
        
		@Override
		public void handleMessage(Message msg) {
			if ( msg != null ) {
				switch ( msg.what ) {
				case MSG_REPLY:
					// Same pairing as the view pipeline: the head is the only html request in
					// flight.
					ImageRefForHtml imageRef = mRequestQueueForHtml.remove();
					if ( imageRef == null ) {
						break;
					}
					// 更新UI
					if ( imageRef.imageView == null || imageRef.url == null ) {
						break;
					}
					if ( !( msg.obj instanceof Bitmap ) ) {
						break;
					}
					if ( msg.obj == null ) {
						break;
					}
					Bitmap bitmap = ( Bitmap ) msg.obj;
					Log.d("cwddd",imageRef.imageView+"aaaa");
					// The image goes into the caller's holder as level 1, over the placeholder.
					Drawable drawable = new BitmapDrawable(bitmap);
					int hig;
					// Images wider than 100 px are scaled to screenWidth-100 keeping the aspect
					// ratio, e.g. screenWidth 1080 and a 400x300 image give 980x735; others keep
					// their natural size.
					if(drawable.getIntrinsicWidth()>100){
						hig = (screenWidth-100)*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();

						drawable.setBounds(0, 0, screenWidth-100, hig);
					}else{
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
					}
					// The holder takes the image's bounds, then level 1 is added and selected so
					// it shows instead of the level-0 placeholder.
					imageRef.imageView.setBounds(drawable.getBounds());
					imageRef.imageView.addLevel(1, 1, drawable);
					imageRef.imageView.setLevel(1);
					isFromNet = false;
					
					
					break;
				case MSG_STOP:
					break;
				}
			}
			mImageLoaderIdleForHtml = true;
			if ( mImageLoaderHandlerForHtml != null ) {
				sendRequestForHtml();
			}
		}
	};
	
	/**
	 * The caller's holder (e.g. the one an Html.ImageGetter returns) shows the placeholder as level
	 * 0 and the image as level 1, sized to the drawable shown. screenWidth is stored for later
	 * replies.
	 */
	public void displayImageForHtml( LevelListDrawable imageView, String url, int resId ,int screenWidth ) {

		// Stored in a shared field, so a later reply uses the screenWidth of the most recent call,
		// not necessarily its own.
		this.screenWidth = screenWidth;
		if ( resId >= 0 ) {
			// The placeholder is sized by the same 100 px rule as the loaded image.
			Drawable drawable = context.getResources().getDrawable(resId);
			int hig;
			if(drawable.getIntrinsicWidth()>100){
			hig = (screenWidth-100)*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();

				drawable.setBounds(0, 0, screenWidth-100, hig);
			}else{
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			imageView.setBounds(drawable.getBounds());
			imageView.addLevel(0, 0, drawable);
			imageView.setLevel(0);
		}
		if ( url == null || url.equals("") ) {
			return;
			}
		// 从内存缓存中获取图片
		Bitmap bitmap = mMemoryCache.get(url);
		if ( bitmap != null ) {
			 int hig;
			// 如果在内存缓存中,直接显示
			Drawable drawable = new BitmapDrawable(bitmap);
			if(drawable.getIntrinsicWidth()>100){
			hig = (screenWidth-100)*drawable.getIntrinsicHeight()/drawable.getIntrinsicWidth();

				drawable.setBounds(0, 0, screenWidth-100, hig);
			}else{
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			imageView.setBounds(drawable.getBounds());
			imageView.addLevel(1, 1, drawable);
			imageView.setLevel(1);
		}else{
			
			String filePath = urlToFilePath( url );
			if ( filePath != null ) {
				// 加入下载队列
				queueImageForHtml( new ImageRefForHtml( imageView, url, filePath, resId ) );
				
			}
		}
	}
	
	/**
	 * Same dedupe as queueImage, comparing holders by identity.
	 */
	public void queueImageForHtml( ImageRefForHtml imageRef ) {
		
		
		// 移除已存在队列中的相同请求
		Iterator<ImageRefForHtml> iterator = mImageQueueForHtml.iterator();
		while ( iterator.hasNext() ) {
			ImageRefForHtml ref = iterator.next();
			if ( ref.imageView == imageRef.imageView ) {
				iterator.remove();
				}
		}
		// 加入下载队列
		mImageQueueForHtml.push(imageRef);
		
		sendRequestForHtml();
	}

	/**
	 * A second HandlerThread, given the same name as the view pipeline's worker.
	 */
	public void sendRequestForHtml() {
		if ( mImageLoaderHandlerForHtml == null ) {
			HandlerThread imageLoader = new HandlerThread("image_loader");
			imageLoader.start();
			mImageLoaderHandlerForHtml = new ImageLoaderHandlerForHtml( imageLoader.getLooper() );
		}
		if ( mImageLoaderIdleForHtml && mImageQueueForHtml.size() > 0 ) {
			ImageRefForHtml imageRef = mImageQueueForHtml.pop();
			
			
			Message message = mImageLoaderHandlerForHtml.obtainMessage(MSG_REQUEST, imageRef);
			mImageLoaderHandlerForHtml.sendMessage(message);
			mImageLoaderIdleForHtml = false;
			mRequestQueueForHtml.add(imageRef);
		}
	}


	/**
	 * Same loading steps as ImageLoaderHandler, replying to mImageManagerHandlerForHtml instead.
	 */
	class ImageLoaderHandlerForHtml extends Handler {

		public ImageLoaderHandlerForHtml( Looper looper ) {
			super( looper );
		}

		@Override
		public void handleMessage( Message msg ) {
			if ( msg == null ) {
				return;
			}
			switch ( msg.what ) {
			case MSG_REQUEST:
				Bitmap bitmap = null;
				Bitmap tBitmap = null;
				Log.d("hehehe", msg.toString());
				if ( msg.obj != null && msg.obj instanceof ImageRefForHtml ) {
					ImageRefForHtml imageRef = ( ImageRefForHtml ) msg.obj;
					String url = imageRef.url;
					if ( url == null ) {
						break;
					}
					if (  url.toLowerCase().contains("dcim") ) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inSampleSize = 1;
						opt.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(url, opt);
						
						// Same sample rule as the view worker: pixels times 4, divided by
						// 2,000,000.
						opt.inSampleSize = ( opt.outHeight * opt.outWidth * 4 ) / 2000000;
						opt.inJustDecodeBounds = false;
						
						tBitmap = BitmapFactory.decodeFile( url ,opt );
						
						if ( imageRef.width == 0 || imageRef.height == 0 ) {
							bitmap = tBitmap;
						}else {
							bitmap = ThumbnailUtils.extractThumbnail(tBitmap, imageRef.width,
									imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	
							isFromNet = true;
						}
					} else {
						Log.d("cwddd",url+"----->");
						// 是网络图片则尝试从外存中获取
						try {
							// Requests from displayImageForHtml carry no size, so this looks up
							// the bare url.
							bitmap = mDiskCache.get(imageRef.width == 0 || imageRef.height == 0 ? url : url + imageRef.width + imageRef.height);
							
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}
					if ( bitmap != null ) {
						// 加到内存缓存中
						if ( imageRef.width == 0 || imageRef.height == 0 ) {
							if ( mMemoryCache.get(url ) == null ) {
								mMemoryCache.put(url, bitmap);
							}
						}else if ( mMemoryCache.get(url + imageRef.width + imageRef.height ) == null ) {
							mMemoryCache.put(url + imageRef.width + imageRef.height, bitmap);
						}
						
						
					} else {
						// 从网络中获取
						try {
							byte[] data = loadByteArrayFromNetwork(url );
							Log.d("hehehe",""+data);
							if ( data != null ) {
								
								BitmapFactory.Options opt = new BitmapFactory.Options();
								opt.inSampleSize = 1;
								opt.inJustDecodeBounds = true;
								BitmapFactory.decodeByteArray(data, 0, data.length, opt);
								// Halves the decode above 1,200,000 bytes, as in the view worker.
								if((opt.outHeight * opt.outWidth * 4)>1200000){
									opt.inSampleSize = 2;
								}
								opt.inJustDecodeBounds = false;
								tBitmap = BitmapFactory.decodeByteArray( data, 0, data.length,opt );
								if ( imageRef.width == 0 || imageRef.height == 0 ) {
									bitmap = tBitmap;
								}else {
									bitmap = ThumbnailUtils.extractThumbnail(tBitmap, imageRef.width,
											imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);	
								}
								if ( bitmap != null && imageRef.url != null ) {
									try {
										if ( imageRef.width == 0 || imageRef.height == 0 ) {
											mDiskCache.put(url, bitmap);
											mMemoryCache.put(url, bitmap);
										}else {
											mDiskCache.put(url + imageRef.width + imageRef.height, bitmap);
											mMemoryCache.put(url + imageRef.width + imageRef.height, bitmap);
										}
										isFromNet = true;
									} catch ( Exception e ) {
										isFromNet = true;
										e.printStackTrace();
									}
								}	
							}
						} catch (OutOfMemoryError e) {
						}					
					}
				}
				if ( mImageManagerHandlerForHtml != null ) {
					Message message = mImageManagerHandlerForHtml.obtainMessage(MSG_REPLY, bitmap);
					mImageManagerHandlerForHtml.sendMessage(message);
				}
				break;
			case MSG_STOP:
				Looper.myLooper().quit();
				break;
			}
		}
	}
	/**
	 * Request record for the html pipeline; the target is a LevelListDrawable holder rather than a
	 * view.
	 */
	class ImageRefForHtml {
		LevelListDrawable imageView;
		String url;
		String filePath;
		int resId;
		int width = 0;
		int height = 0;
		ImageRefForHtml( LevelListDrawable imageView, String url, String filePath, int resId ) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
		}
		ImageRefForHtml( LevelListDrawable imageView, String url, String filePath, int resId , int width ,int height) {
			this.imageView = imageView;
			this.url = url;
			this.filePath = filePath;
			this.resId = resId;
			this.width = width;
			this.height = height;
		}
	}
	
}
