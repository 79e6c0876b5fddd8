package com.Mirelin.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.Mirelin.activity.MainActivity;
import com.Mirelin.model.User;

/**
 * Base fragment that passes user and phone actions to the host activity.
 */
public class RootFragment extends Fragment {

    private Interface host;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host must implement Interface; otherwise attaching fails with a message naming
            // the host.
            host = (Interface) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RootFragment.Interface");
        }
    }

    public MainActivity getMainActivity() {
        // Works only after onAttach, since that is where host is set.
        return host.getMainActivity();
    }

    public User getUser() {
        return host.getCurrentUser();
    }

    public void setUser(User user) {
        host.setUser(user);
    }

    public void saveUser() {
        host.saveUser();
    }

    public void logout() {
        host.logout();
    }

    public void call(String number) {
        host.call(number);
    }

    public interface Interface {
        MainActivity getMainActivity();
        // Not getUser(): ContextWrapper already has a getUser() returning a UserHandle, which an
        // activity implementing this interface would clash with.
        User getCurrentUser();
        void setUser(User user);
        void saveUser();
        void logout();
        void call(String number);
    }
}
