/*
 * Base Fragment giving MainActivity's fragments no-op defaults for its listener callbacks, plus
 * one prompt-titled confirm dialog. Before showing a new dialog, it dismisses the previous one
 * held in custom.
 */
package com.fenrinor.ui.acitvity;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

import com.fenrinor.ui.view.CustomDialog;
import com.hapiconnect.R;

public class BaseFragment extends Fragment implements MainActivity.OnFragmentListener {


    public CustomDialog custom;

    /**
     * Both callbacks do nothing here, so subclasses override only the ones they need.
     */
    @Override
    public void OpenSetting(boolean isOpen) {

    }

    @Override
    public void onDataToUpdate() {

    }

    protected void showSimpleDialogTips(int alertMessage) {

        if (custom != null) {
            custom.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        // Unlike BaseActivity's single-button version, this dialog always carries the prompt
        // title.
        builder.setMessage(alertMessage).setTitle(R.string.prompt);
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        custom.dismiss();
                    }
                });

        custom = builder.create();
        custom.show();
    }


}
