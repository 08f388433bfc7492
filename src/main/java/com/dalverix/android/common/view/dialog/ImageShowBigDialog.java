/*
 * Dialog that shows one image from a Uri and closes on a tap on the image, a touch outside or the
 * back key.
 */
package com.dalverix.android.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalverix.android.common.R;

public class ImageShowBigDialog extends Dialog {

    private ImageView ivShowImage;
    private Context context;


    public ImageShowBigDialog(Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    public ImageShowBigDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initDialog();
    }

    /**
     * Both constructors run this, so ivShowImage is bound before showImage can be called.
     */
    private void initDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_big_image, null);
        setContentView(view);
        ivShowImage = (ImageView) view.findViewById(R.id.iv_image);
        setCancelable(true);
        setCanceledOnTouchOutside(true);


        ivShowImage.setOnClickListener(v -> dismiss());
    }


    /**
     * A null Uri returns without showing, so this method never opens the dialog without an image;
     * otherwise the image is set before show.
     */
    public void showImage(Uri imageUri) {
        if (imageUri == null) return;
        ivShowImage.setImageURI(imageUri);
        show();
    }

}
