/*
 * Shows the user tab: an avatar and name row, plus either a register prompt for signed-out users
 * or the involved section for signed-in ones. Views are looked up in onActivityCreated from the
 * layout inflated in onCreateView, and refreshUserInfo reads the session again on every onResume,
 * so a login, logout or profile change made on another screen appears when the tab returns. Clicks
 * on the info, settings, register and enjoy rows go to listeners that receive this fragment.
 */
package com.brarilio.gl;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.ui.PlatformView;

public class UserFragment extends Fragment {

	private ImageView avatarView;
	private LinearLayout userInfoLayout;
	private TextView nameView;
	private PlatformView platformView;
	private RelativeLayout settingsLayout;
	private RelativeLayout registerNowLayout;
	private LinearLayout newUserLayout;
	private RelativeLayout enjoyLayout;
	private LinearLayout involvedLayout;
	private View rootView;
	/**
	 * Avatars are cached in memory and on disk, and light grey shows while one loads or when its
	 * URL is empty.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheOnDisk(true)
			.cacheInMemory(true).showImageOnLoading(R.color.light_grey)
			.showImageForEmptyUri(R.color.light_grey).build();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Reads rootView set by onCreateView, so it must run after that.
		super.onActivityCreated(savedInstanceState);
		avatarView = (ImageView) rootView.findViewById(R.id.iv_user_portrait);
		nameView = (TextView) rootView.findViewById(R.id.tv_user_name);
		userInfoLayout = (LinearLayout) rootView.findViewById(R.id.rl_user_info);
		platformView = (PlatformView) rootView.findViewById(R.id.plat_form_view_fragment);
		settingsLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_info_set);
		registerNowLayout = (RelativeLayout) rootView.findViewById(R.id.rl_user_info_register_now);
		newUserLayout = (LinearLayout) rootView.findViewById(R.id.ll_new_user_register);
		enjoyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_me_enjoy);
		involvedLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_involved);
		bindListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		b.a("UserFragment");
		// onActivityCreated binds the views before the first onResume, and refreshUserInfo writes
		// to them.
		refreshUserInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		b.b("UserFragment");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Signed out means a null or empty token: the register prompt shows, the involved section
	 * hides, the name reads as a login prompt and the avatar uses the placeholder. When signed in,
	 * a missing or empty name shows a set-nickname prompt, and a missing large avatar also falls
	 * back to the placeholder.
	 */
	public void refreshUserInfo() {
		String name = "";
		String avatarLarge = null;

		if ((UserSession.getInstance().getUserToken(getActivity()) == null)
				|| (UserSession.getInstance().getUserToken(getActivity()).equals(""))) {
			newUserLayout.setVisibility(View.VISIBLE);
			involvedLayout.setVisibility(View.GONE);

			name = getActivity().getResources().getString(R.string.login_now);
		} else {
			involvedLayout.setVisibility(View.VISIBLE);
			newUserLayout.setVisibility(View.GONE);
			if ((UserSession.getInstance().getUserName(getActivity()) == null)
					|| (UserSession.getInstance().getUserName(getActivity()).equals(""))) {
				name = getActivity().getResources().getString(R.string.set_nickname);
			} else {
				name = UserSession.getInstance().getUserName(getActivity());
			}
			avatarLarge = UserSession.getInstance().getAvatarLarge(getActivity());
		}
		nameView.setText(name);
		// Setting the placeholder explicitly keeps a previous user's avatar from staying on screen
		// after logout.
		if (avatarLarge != null)
			ImageLoaderHolder.getImageLoader(getActivity()).displayImage(avatarLarge, avatarView, this.displayOptions);
		else
			avatarView.setImageResource(R.drawable.ic_no_avatar);
	}

	private void bindListeners() {
		userInfoLayout.setOnClickListener(new UserProfileClickListener(this));
		settingsLayout.setOnClickListener(new UserSettingsClickListener(this));
		registerNowLayout.setOnClickListener(new UserRegisterClickListener(this));
		enjoyLayout.setOnClickListener(new UserMeInvolvedClickListener(this));
	}
}
