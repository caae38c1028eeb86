package c.o.c;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Minified name of AndroidX's Fragment: hands the framework callbacks to the short names the app's
 * fragments override and their short accessors to Fragment's own.
 */
public class m extends Fragment {
    /** Set by W(), the short form of onDestroy. */
    public boolean I;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        N(requestCode, resultCode, data);
    }

    public void N(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return V(inflater, container, savedInstanceState);
    }

    public View V(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        W();
    }

    public void W() {
        I = true;
    }

    public final FragmentActivity m() {
        return getActivity();
    }

    public final Context p() {
        return getContext();
    }

    public final Context r0() {
        return requireContext();
    }

    public final Resources D() {
        return getResources();
    }
}
