/*
 * Hosts the practice screen: it restores the note-display flag from a private file before
 * inflating the layout, installs a toolbar whose up button acts as back, and forwards pause and
 * destroy to the PracticeView found in the layout. The options menu either toggles the flag,
 * writes it back to the same file and makes the view rebuild its tone bitmaps, or opens a help
 * dialog or the privacy page. mIsShowingNotes is static, so every instance reads and writes one
 * value.
 */
package wellenex.musicalpitchgameguitar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PracticeFragment extends Fragment {
    /**
     * Static, so one value is shared by all instances; it stays false until setIsShowingNotes
     * reads a stored value.
     */
    public static boolean mIsShowingNotes = false;
    /**
     * Nothing in this class changes it from false, so OK on the help dialog only dismisses it and
     * leaves the activity open.
     */
    private boolean adFree = false;
    private PracticeView mViewPractice;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loads the stored flag before the layout is inflated, so it is already set when the
        // PracticeView is constructed.
        setIsShowingNotes();
        View rootView = inflater.inflate(R.layout.fragment_practice, container, false);
        if (getActivity() != null) {
            getActivity().setTitle(getString(R.string.practice_view));
        }
        Toolbar myToolbar = rootView.findViewById(R.id.my_toolbar);
        if (getActivity() != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(myToolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
            myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (PracticeFragment.this.getActivity() != null) {
                        PracticeFragment.this.getActivity().onBackPressed();
                    }
                }
            });
            getActivity().setTitle(getString(R.string.practice_view));
        }
        // Kept for the menu handler and for onPause and onDestroy, which dereference it, so the
        // layout must contain this id.
        this.mViewPractice = rootView.findViewById(R.id.practice_view);
        return rootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_activity, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.change_notes:
                // The toggle is persisted at once; then the view clears its tones, recycles the
                // old bitmaps, builds new ones and redraws, with the old bitmaps recycled before
                // the new ones are created.
                mIsShowingNotes = !mIsShowingNotes;
                saveIsShowingNotes();
                this.mViewPractice.clearToneArray();
                this.mViewPractice.recycleBitmapsTones();
                this.mViewPractice.intBitmapTones();
                this.mViewPractice.invalidate();
                return true;
            case R.id.help:
                showDialog(getString(R.string.help_practice_info), getString(R.string.help));
                return true;
            case R.id.privacy_policy:
                startWebViewActivity();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showDialog(String message, String tittel) {
        if (getActivity() != null) {
            DialogOkFragment alert = DialogOkFragment.newInstance(tittel, message, this.adFree);
            alert.setCancelable(false);
            // Non-cancelable, so the dialog closes only through its OK button; it is attached to
            // the child fragment manager under a fixed tag.
            alert.show(getChildFragmentManager(), "AD_FREE_DIALOG");
        }
    }

    public void onDestroy() {
        super.onDestroy();
        this.mViewPractice.onDestroy();
    }

    public void onPause() {
        super.onPause();
        this.mViewPractice.onPause();
    }

    private void startWebViewActivity() {
        startActivity(new Intent(getActivity(), WebViewActivity.class));
    }

    private void saveIsShowingNotes() {
        try {
            // Private mode replaces any earlier file. The value is stored as a serialized Boolean.
            FileOutputStream fos = requireActivity().openFileOutput("isNotes", Context.MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            // Autoboxed to Boolean, which is the type setIsShowingNotes casts back to.
            oos.writeObject(mIsShowingNotes);
            fos.close();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setIsShowingNotes() {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = requireActivity().openFileInput("isNotes");
            ois = new ObjectInputStream(fis);
            // The cast must match the Boolean written by saveIsShowingNotes; a missing file or
            // another type falls into the Exception handler.
            mIsShowingNotes = (Boolean) ois.readObject();
        } catch (Exception e) {
            // a missing or unreadable file keeps the current setting
        } catch (Throwable th) {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e4) {
            }
            // Only throwables that are not Exceptions reach here; the streams are closed quietly
            // and the error is rethrown.
            throw th;
        }
        // The normal path and the Exception path both end here, closing whichever streams were
        // opened and ignoring failures on close.
        try {
            if (fis != null) {
                fis.close();
            }
            if (ois != null) {
                ois.close();
            }
        } catch (Exception e) {
        }
    }
}
