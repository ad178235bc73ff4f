/*
 * Wraps the Universal Image Loader singleton: init configures it once per process, and the display
 * and load methods build options for each call before handing the work to it. init must run before
 * any display or load, because the library refuses work until it is configured.
 */
package com.quavador.aicover.ui.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.quavador.aicover.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {
    /**
     * Set after the first init, so later calls keep the first configuration.
     */
    private boolean initialized;

    /**
     * Created eagerly at class load; the private constructor makes getInstance return this one
     * instance.
     */
    private static ImageLoaderUtil instance = new ImageLoaderUtil();

    private ImageLoaderUtil() {
    }

    public static ImageLoaderUtil getInstance() {
        return instance;
    }


    /**全局初始化图片加载配置，只执行一次 */
    public void init(Context context) {
        if (initialized) {
            return;
        }

        // The disk cache limit is 50 * 1024 * 1024 = 52,428,800 bytes. LIFO loads the most
        // recently requested images first. The memory cache keeps one decoded size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
        initialized = true;
    }

    public void displayImage(ImageView imageView, String imageUrl, int defaultImage) {
        // Uses one image for loading, empty and failure, turns caching on, and takes the corner
        // radius from the contact_head_corner dimension; the cast truncates, so 6.7 px gives 6.
        displayImage(imageView, imageUrl, defaultImage,defaultImage, (int) imageView.getContext().getResources().getDimension(R.dimen.contact_head_corner), true, null);
    }

    public void displayImage(ImageView imageView, String imageUrl, int defaultImage, int defaultErrorImage, int corner, boolean cacheOnDisk, ImageLoadingListener listener) {
        if (null == imageView) {
            return;
        }

        // An empty URL never reaches the loader: the default is set only if it is a positive
        // resource id, so 0 leaves the current image untouched.
        if (TextUtils.isEmpty(imageUrl)) {
            if (defaultImage > 0) {
                imageView.setImageResource(defaultImage);
            }
            return;
        }

        // The single cacheOnDisk flag sets both memory and disk caching, and the corner radius
        // goes to a rounded displayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage) //设置图片下载期间显示的图片
                .showImageForEmptyUri(defaultImage) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defaultErrorImage) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(cacheOnDisk)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(cacheOnDisk)//设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .displayer(new RoundedBitmapDisplayer(corner)) //设置显示圆角图片
                .build();//创建配置过得DisplayImageOption对象

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options, listener);
    }

    public void displayImage(ImageView imageView, String imageUrl, int defaultImage, int corner, boolean cacheOnDisk, ImageLoadingListener listener) {
        displayImage(imageView, imageUrl, defaultImage, defaultImage, corner, cacheOnDisk, listener);
    }

    /**
     * Loads a bitmap at the given target size for the listener without an ImageView; caching is
     * always on, and no empty-URL check is made here.
     */
    public void loadImage(String imageUrl, int width, int height, ImageLoadingListener listener) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();//创建配置过得DisplayImageOption对象

        ImageLoader.getInstance().loadImage(imageUrl, new ImageSize(width, height), options, listener);
    }

    public void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
