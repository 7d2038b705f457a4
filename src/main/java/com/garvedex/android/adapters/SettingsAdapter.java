/*
 * Drives the settings screen list: one account header row at position 0, followed by one row per
 * SettingsItem left after filtering against the stored account and feature flags. initialize
 * builds the entry list once the injected fields are set. getItemCount and getItemViewType add the
 * header, and onBindViewHolder shifts positions back by one when reading entries. The header bind
 * reads the saved account, turns several fields into tappable links that open other activities,
 * and registers a Facebook login callback. That callback only fires if the host activity forwards
 * its results through onActivityResult. A successful social link also updates the cached account
 * through UserAccess.saveAccountInfo.
 */
package com.garvedex.android.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.CarrierSignUpOptionsActivity_;
import com.garvedex.android.activities.ChangePasswordActivity_;
import com.garvedex.android.activities.ClaroSignUpActivity_;
import com.garvedex.android.activities.SettingsActivity;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.controlers.SettingsController;
import com.garvedex.android.tools.GoogleLoginUtils;
import com.garvedex.android.tools.PhoneUtils;
import com.garvedex.android.tools.SubscriptionUtils;
import com.garvedex.android.views.settings.SettingsItem;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.StoreDTO;
import com.garvedex.sdk.utils.Generic;
import com.garvedex.sdk.utils.LocaleUtils;
import com.garvedex.sdk.utils.UserAccess;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> {

	/**
	 * View type codes returned by getItemViewType; ViewHolder copies the matching one into
	 * holderId so onBindViewHolder can pick bind or bindHeader.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	/**
	 * Controllers
	 */

	@Bean
	SettingsController mSettingsController;

	@Bean
	MemoryCard mMemoryCard;

	@Bean
	GoogleLoginUtils mGoogleLoginManager;

	/**
	 * Components
	 */

	@RootContext
	SettingsActivity mActivity;

	/**
	 * Rows shown below the header, in SettingsItem.values() order minus the removed ones; entry i
	 * is shown at adapter position i + 1.
	 */
	private List<SettingsItem> mMenuEntries = new ArrayList<>();
	/**
	 * Replaced on every header bind, so onActivityResult forwards to the manager from the latest
	 * bind and does nothing before the first one.
	 */
	private CallbackManager mFacebookCallbackManager;

	/**
	 * Starts from every SettingsItem and removes the ones that do not apply, keeping enum order;
	 * it must run after mActivity and mMemoryCard are injected because it reads both.
	 */
	@AfterInject
	void initialize() {
		Collections.addAll(mMenuEntries, SettingsItem.values());

		MyAccountDTO account = UserAccess.loadAccountInfo(mActivity);

		boolean isEmailVerified = account.emailVerified;
		boolean isPremium = false;

		// Premium here means flagged premium with at least one store whose name contains
		// "google-play"; a null store list leaves it false.
		if (account.premium && account.stores != null) {
			for (StoreDTO store : account.stores) {
				if (store.store.contains("google-play")) {
					isPremium = true;
					break;
				}
			}
		}

		// The cancel row needs a cancellation URL, so a missing additionalInfo or a missing URL
		// both drop it.
		if (account.additionalInfo == null || account.additionalInfo.cancellationUrl == null) {
			mMenuEntries.remove(SettingsItem.PMOVIL_CANCEL);
		}

		if (!isPremium) { //Only premium users subscribed through Google Play get the store option
			mMenuEntries.remove(SettingsItem.STORE);
		}

		if (isEmailVerified) {
			mMenuEntries.remove(SettingsItem.RESEND_CONFIRMATION_EMAIL);
		}

		boolean isMultiLanguageFlavor = mMemoryCard.isFeatureEnabled("multi-language");
		//The language option is only shown when the multi-language feature is enabled
		if (!isMultiLanguageFlavor) {
			mMenuEntries.remove(SettingsItem.LANGUAGE);
		}

	}

	/**
	 * Only the two known view types inflate a layout; any other value would return null, but
	 * getItemViewType never produces one.
	 */
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		ViewHolder viewHolder = null;
		View v;
		if (viewType == TYPE_ITEM) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_settings, parent, false);
			viewHolder = new ViewHolder(v, viewType);
		} else if (viewType == TYPE_HEADER) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_header, parent, false);
			viewHolder = new ViewHolder(v, viewType);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

		if (holder.holderId == TYPE_ITEM) {
			// Subtracting one skips the header, and isLast marks the final position: with 4
			// entries getItemCount is 5, so position 4 reads entry 3 and draws the separator.
			holder.bind(mMenuEntries.get(position - 1), mActivity, position == getItemCount() - 1);
		} else if (holder.holderId == TYPE_HEADER) {
			holder.bindHeader(mActivity);
		}
	}

	@Override
	public int getItemCount() {
		// The extra 1 is the header row, so an empty entry list still shows the header.
		return mMenuEntries.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return (isPositionHeader(position)) ? TYPE_HEADER : TYPE_ITEM;
	}

	private boolean isPositionHeader(int position) {
		return position == 0;
	}

	/**
	 * One holder class serves both row kinds; only the views of its own kind are looked up and the
	 * rest stay null, so bind must only reach item holders and bindHeader only header holders.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		int holderId;

		// Item
		TextView title, subtitle;
		View bottomSeparator;
		//Header
		EditText username, userEmail, accountCreateDate, aceDate, carrierNumber, changePassword, linkFacebook, linkGooglePlus;
		TextInputLayout carrierContainer;
		TextInputLayout newPasswordContainer;

		public ViewHolder(@NonNull View itemView, int viewType) {
			super(itemView);
			itemView.setClickable(true);
			if (viewType == TYPE_ITEM) {
				// Item
				title = (TextView) itemView.findViewById(R.id.settings_title);
				subtitle = (TextView) itemView.findViewById(R.id.settings_subtitle);
				// holderId mirrors TYPE_ITEM and TYPE_HEADER; onBindViewHolder dispatches on it.
				holderId = TYPE_ITEM;
				bottomSeparator = itemView.findViewById(R.id.bottom_separator);
			} else {
				// Header
				username = (EditText) itemView.findViewById(R.id.txt_username);
				userEmail = (EditText) itemView.findViewById(R.id.txt_user_email);
				accountCreateDate = (EditText) itemView.findViewById(R.id.txt_account_create_date);
				aceDate = (EditText) itemView.findViewById(R.id.txt_ace_date);
				carrierNumber = (EditText) itemView.findViewById(R.id.txt_carrier_number);
				carrierContainer = (TextInputLayout) itemView.findViewById(R.id.carrier_container);
				newPasswordContainer = (TextInputLayout) itemView.findViewById(R.id.new_password_container);
				changePassword = (EditText) itemView.findViewById(R.id.txt_change_password);
				linkFacebook = (EditText) itemView.findViewById(R.id.txt_facebook_link);
				linkGooglePlus = (EditText) itemView.findViewById(R.id.txt_google_link);
				holderId = TYPE_HEADER;
			}
		}

		/**
		 * The item is stored as the view's tag, and the click listener reads it back from the
		 * view, so a recycled holder acts on whatever item it was last bound to.
		 */
		public void bind(@NonNull final SettingsItem settingsItem, @NonNull final BaseActivity baseActivity,
		                 boolean isLast) {
			itemView.setTag(settingsItem);

			title.setText(settingsItem.getTitle(baseActivity));
			// The separator shows under the last row only, as a recycled holder may have been last.
			bottomSeparator.setVisibility(isLast ? View.VISIBLE : View.GONE);

			switch (settingsItem) {
				case LANGUAGE:
					// The language name is shown in its own locale and then capitalised word by
					// word by convertFirstLettersToUpperCase.
					Locale locale = baseActivity.getResources().getConfiguration().locale;
					String language = locale.getDisplayName(locale);
					language = convertFirstLettersToUpperCase(language);
					subtitle.setText(language);
					break;
				case RESEND_CONFIRMATION_EMAIL:
					subtitle.setText(R.string.resend_confirmation_email_subtitle);
					break;
				case STORE:
					subtitle.setText(R.string.open_store_subtitle);
					break;
				default:
					// No subtitle, not even a recycled holder's earlier one.
					subtitle.setText(null);
			}

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SettingsItem settingsItem = (SettingsItem) view.getTag();
					settingsItem.doClick(baseActivity);
				}
			});
		}

		/**
		 * Reloads the saved account on every bind, so the header reflects whatever UserAccess last
		 * stored, including social links added by the callbacks below.
		 */
		void bindHeader(@NonNull final BaseActivity baseActivity) {

			final MyAccountDTO userAccount = UserAccess.loadAccountInfo(baseActivity);

			username.setText(userAccount.username);
			userEmail.setText(userAccount.email);
			accountCreateDate.setText(prettyDate(baseActivity, userAccount.registrationDate, userAccount.language));

			// The password change row appears only for accounts whose login list contains E4L.
			newPasswordContainer.setVisibility(userAccount.loginAccounts.contains(Generic.LoginAccount.E4L) ? View.VISIBLE : View.GONE);

			// Stays false when reading the carrier throws SecurityException, so a missing phone
			// permission simply hides carrier activation.
			boolean activatableCarrier = false;
			try {
				activatableCarrier = mMemoryCard.isCarrierEnabled(PhoneUtils.getCarrierCode(baseActivity).getCarrierSlug());
			} catch (SecurityException e) {
				// permission missing
			}
			// The number row shows when the device carrier is enabled for activation, or when the
			// account already has a verified msisdn.
			boolean showCarrierNumber = activatableCarrier || (!TextUtils.isEmpty(userAccount.msisdn) && userAccount.msisdnVerified);
			PhoneUtils.getCarrier(baseActivity);
			carrierContainer.setHint(baseActivity.getString(R.string.carrier_number));
			carrierContainer.setVisibility(showCarrierNumber ? View.VISIBLE : View.GONE);
			if (showCarrierNumber) {
				try {
					PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
					Phonenumber.PhoneNumber msisdnNumber;
					// With a null default region the number must carry its own country code to
					// parse; any parse failure falls back to showing the raw msisdn.
					msisdnNumber = phoneUtil.parse(userAccount.msisdn, null);
					carrierNumber.setText(phoneUtil.format(msisdnNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL));
				} catch (NumberParseException e) {
					e.printStackTrace();
					carrierNumber.setText(userAccount.msisdn);
				}
			}
			// For an activatable carrier there are two link cases. With no number, an "insert"
			// link picks the sign-up flow. With an unverified number, the displayed number itself
			// becomes a link.
			if (activatableCarrier) {
				if (TextUtils.isEmpty(userAccount.msisdn)) {
					SpannableString linkSsb = new SpannableString(baseActivity.getString(R.string.insert));
					setSpanOnLink(linkSsb, new ClickableSpan() {
						@Override
						public void onClick(View textView) {
							boolean isClaro = false;
							try {
								// A SecurityException leaves isClaro false, which sends the user
								// to the generic carrier options screen.
								isClaro = PhoneUtils.isActivatableCarrier(baseActivity);
							} catch (SecurityException e) {
								// permission missing
							}
							if (isClaro) {
								// user can be Claro
								ClaroSignUpActivity_
										.intent(baseActivity)
										.start();
							} else {
								// user can be any other carrier
								CarrierSignUpOptionsActivity_
										.intent(baseActivity)
										.start();
							}
						}
					});
					carrierNumber.setText(linkSsb, TextView.BufferType.SPANNABLE);
					carrierNumber.setMovementMethod(LinkMovementMethod.getInstance());
				} else if (!userAccount.msisdnVerified) {
					// Built from the text already set above, so the national format (or raw
					// msisdn) becomes the link; this must stay after the formatting block.
					SpannableString linkSsb = new SpannableString(carrierNumber.getText());
					setSpanOnLink(linkSsb, new ClickableSpan() {
						@Override
						public void onClick(View textView) {
							ClaroSignUpActivity_
									.intent(baseActivity)
									.userNationalNumber(carrierNumber.getText().toString())
									.start();
						}
					});
					carrierNumber.setText(linkSsb, TextView.BufferType.SPANNABLE);
					carrierNumber.setMovementMethod(LinkMovementMethod.getInstance());
				}
			}

			// Without a premium date the field becomes a subscription link; otherwise it shows the
			// date through prettyDate.
			if (userAccount.premiumDate == null) {
				SpannableString linkSsb = new SpannableString(baseActivity.getString(R.string.no_subscription));
				setSpanOnLink(linkSsb, new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						baseActivity.trigger().subscription();
						SubscriptionUtils.showSubscriptionActivity(baseActivity, false, false);
					}
				});
				aceDate.setText(linkSsb, TextView.BufferType.SPANNABLE);
				aceDate.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				aceDate.setText(prettyDate(baseActivity, userAccount.premiumDate, userAccount.language));
			}

			SpannableString linkSsb = new SpannableString(baseActivity.getString(R.string.change));
			setSpanOnLink(linkSsb, new ClickableSpan() {
				@Override
				public void onClick(View textView) {
					ChangePasswordActivity_
							.intent(baseActivity)
							.start();
				}
			});
			changePassword.setText(linkSsb, TextView.BufferType.SPANNABLE);
			changePassword.setMovementMethod(LinkMovementMethod.getInstance());

			// The login result is routed here only through onActivityResult at the bottom of the
			// adapter, which feeds this manager.
			mFacebookCallbackManager = CallbackManager.Factory.create();
			LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
					new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							String accessToken = loginResult.getAccessToken().getToken();
							mSettingsController.mergeSocialNetwork(Generic.TokenType.FACEBOOK, accessToken, new SettingsController.MergeCallback() {
								@Override
								public void onSuccess() {
									linkFacebook.setText(R.string.configured);
									// Checked before adding so the cached login list never gets a
									// duplicate FACEBOOK entry.
									if (!userAccount.loginAccounts.contains(Generic.LoginAccount.FACEBOOK)) {
										userAccount.loginAccounts.add(Generic.LoginAccount.FACEBOOK);
										UserAccess.saveAccountInfo(baseActivity, userAccount);
									}
									new AlertDialog.Builder(baseActivity)
											.setMessage(baseActivity.getString(R.string.social_network_link_success, baseActivity.getString(R.string.facebook)))
											.setPositiveButton(R.string.ok, null)
											.show();
								}

								@Override
								public void onError() {
									new AlertDialog.Builder(baseActivity)
											.setMessage(baseActivity.getString(R.string.social_network_link_failure, baseActivity.getString(R.string.facebook)))
											.setPositiveButton(R.string.ok, null)
											.show();
								}

								@Override
								public void onFinished() {
								}
							});

						}

						@Override
						public void onCancel() {
						}

						@Override
						public void onError(FacebookException error) {
							new AlertDialog.Builder(baseActivity)
									.setMessage(baseActivity.getString(R.string.social_network_link_failure, baseActivity.getString(R.string.facebook)))
									.setPositiveButton(R.string.ok, null)
									.show();
						}
					});
			if (userAccount.loginAccounts.contains(Generic.LoginAccount.FACEBOOK)) {
				linkFacebook.setText(R.string.configured);
			} else {
				linkSsb = new SpannableString(baseActivity.getString(R.string.configure));
				setSpanOnLink(linkSsb, new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						// Starts the Facebook login; its outcome arrives through the host's
						// onActivityResult and the callback registered above.
						LoginManager.getInstance().logInWithReadPermissions(baseActivity, Arrays.asList("public_profile", "email"));
					}
				});
				linkFacebook.setText(linkSsb, TextView.BufferType.SPANNABLE);
				linkFacebook.setMovementMethod(LinkMovementMethod.getInstance());
			}

			if (userAccount.loginAccounts.contains(Generic.LoginAccount.GOOGLE_PLUS)) {
				linkGooglePlus.setText(R.string.configured);
			} else {
				linkSsb = new SpannableString(baseActivity.getString(R.string.configure));
				setSpanOnLink(linkSsb, new ClickableSpan() {
					@Override
					public void onClick(View textView) {
						// Google login reports through the listener directly, so unlike Facebook
						// it needs no forwarding from onActivityResult.
						mGoogleLoginManager.login(baseActivity, new GoogleLoginUtils.OnLoginListener() {
							@Override
							public void onFinished() {
							}

							@Override
							public void onSuccess(String serverAuthToken) {
								mSettingsController.mergeSocialNetwork(Generic.TokenType.GOOGLE_PLUS, serverAuthToken, new SettingsController.MergeCallback() {
									@Override
									public void onSuccess() {
										linkGooglePlus.setText(R.string.configured);
										// Same duplicate guard as for Facebook before saving the
										// account.
										if (!userAccount.loginAccounts.contains(Generic.LoginAccount.GOOGLE_PLUS)) {
											userAccount.loginAccounts.add(Generic.LoginAccount.GOOGLE_PLUS);
											UserAccess.saveAccountInfo(baseActivity, userAccount);
										}
										new AlertDialog.Builder(baseActivity)
												.setMessage(baseActivity.getString(R.string.social_network_link_success, baseActivity.getString(R.string.google)))
												.setPositiveButton(R.string.ok, null)
												.show();
									}

									@Override
									public void onError() {
										new AlertDialog.Builder(baseActivity)
												.setMessage(baseActivity.getString(R.string.social_network_link_failure, baseActivity.getString(R.string.google)))
												.setPositiveButton(R.string.ok, null)
												.show();
									}

									@Override
									public void onFinished() {
									}
								});
							}

							@Override
							public void onError() {
								new AlertDialog.Builder(baseActivity)
										.setMessage(baseActivity.getString(R.string.social_network_link_failure, baseActivity.getString(R.string.google)))
										.setPositiveButton(R.string.ok, null)
										.show();
							}
						});
					}
				});
				linkGooglePlus.setText(linkSsb, TextView.BufferType.SPANNABLE);
				linkGooglePlus.setMovementMethod(LinkMovementMethod.getInstance());
			}

			// For accounts without E4L that have exactly one of the two social logins, the other
			// social row is hidden; with both or neither, no row is hidden here.
			if (!userAccount.loginAccounts.contains(Generic.LoginAccount.E4L)) {
				if (userAccount.loginAccounts.contains(Generic.LoginAccount.FACEBOOK) && !userAccount.loginAccounts.contains(Generic.LoginAccount.GOOGLE_PLUS)) { //only show facebook
					linkGooglePlus.setVisibility(View.GONE);
				} else if (userAccount.loginAccounts.contains(Generic.LoginAccount.GOOGLE_PLUS) && !userAccount.loginAccounts.contains(Generic.LoginAccount.FACEBOOK)) {
					linkFacebook.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Parses a timestamp in the yyyy-MM-dd'T'HH:mm:ss pattern using the locale from the
		 * language tag, then formats it with the device's short date format. Any exception, for
		 * example a null or malformed date, returns null and leaves the field empty.
		 */
		private String prettyDate(@NonNull BaseActivity baseActivity, String userDate, String tag) {
			String localDate = null;
			try {
				Locale locale = LocaleUtils.fromLanguageTag(tag);

				SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
				// DateFormat.parse reads from the start and ignores trailing text, so extra
				// characters after the seconds still parse; the time is taken in the default time
				// zone.
				Date date = sd.parse(userDate);

				GregorianCalendar gCal = new GregorianCalendar();
				gCal.setTime(date);

				DateFormat df = android.text.format.DateFormat.getDateFormat(baseActivity);
				localDate = df.format(gCal.getTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return localDate;
		}

		/**
		 * The span covers the whole text; exclusive bounds keep text inserted at either edge out
		 * of the link.
		 */
		private void setSpanOnLink(@NonNull SpannableString linkSsb, ClickableSpan clickable) {
			linkSsb.setSpan(clickable, 0, linkSsb.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		/**
		 * Splits on single spaces, upper-cases the first character of each word and rejoins with
		 * single spaces. Example: "español (españa)" gives "Español (españa)", since '(' has no
		 * upper case. The trim removes the leading space added on the first pass.
		 */
		private String convertFirstLettersToUpperCase(String language) {
			String[] splitLanguage = language.split(" ");
			if (splitLanguage.length > 0) {
				language = "";
				for (String word : splitLanguage) {
					char[] splitWord = word.toCharArray();
					splitWord[0] = Character.toUpperCase(splitWord[0]);
					language = language + " " + String.valueOf(splitWord);
				}
			}
			return language.trim();
		}
	}

	/**
	 * The host activity must call this so Facebook login results reach the callback registered in
	 * bindHeader; results arriving before any header bind are dropped.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mFacebookCallbackManager != null) {
			mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}

}
