package com.Mirelin.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.Mirelin.activity.MainActivity;
import com.Mirelin.model.User;

/**
 * Base fragment that passes user and phone actions to the host activity.
 */
public class RootFragment extends Fragment {

    private Interface anInterface;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement Interface; otherwise attaching fails with a message naming
            // the host.
            anInterface = (Interface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RootFragment.Interface");
        }
    }

    public MainActivity getMainActivity() {
        // Works only after onAttach, since that is where anInterface is set.
        return anInterface.getMainActivity();
    }

    public User getUser() {
        return anInterface.getUser_2();
    }

    public void setUser(User user) {
        anInterface.setUser(user);
    }

    public void saveUser() {
        anInterface.saveUser();
    }

    public void logout() {
        anInterface.logout();
    }

    public void call(String number) {
        anInterface.call(number);
    }

    public interface Interface {
        MainActivity getMainActivity();
        // Not getUser(): ContextWrapper already has a getUser() returning a UserHandle, which an
        // activity implementing this interface would clash with.
        User getUser_2();
        void setUser(User user);
        void saveUser();
        void logout();
        void call(String number);
    }
}
