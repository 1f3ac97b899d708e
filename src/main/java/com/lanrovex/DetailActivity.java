/*
 * Shows one entry at a time from the list held by DataManager: its question text, an answer that
 * stays hidden until the user asks, and like, favorite, share, share-app and rate actions. The
 * shared field currentIndex selects the entry; the previous and next buttons change it and call
 * showQuestion, which redraws every view and restarts a five-second timer. Until that timer
 * finishes, asking for the answer opens a warning dialog; afterwards the answer is revealed at
 * once. A like is marked on the entry at the tap, then applied, saved and shown after a two-second
 * delay through a Handler message.
 */
package com.lanrovex;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.d;
import com.google.android.gms.plus.PlusOneButton;
import com.jpapps.choto_surah.R;
import com.zalsator.libcommon.AdBuilder;
import com.zalsator.libcommon.PrefsManager;
import com.zalsator.libcommon.AppUtils;
import com.zalsator.libcommon.ResultCallback;
import com.zalsator.libcommon.VoteManager;
import com.zalsator.libcommon.db.LibDatabaseHelper;
import com.zalsator.libcommon.db.models.KPCollection;
import com.lanrovex.utils.ClipboardHelper;
import com.lanrovex.utils.DataManager;
import com.lanrovex.utils.ShareHelper;
import com.lanrovex.utils.ToastHelper;

public class DetailActivity extends BaseActivity {
	private PlusOneButton plusOneButton;
	private TextView questionView;
	private TextView answerView;
	private TextView questionNumberView;
	private TextView likeButton;
	private TextView favButton;
	TextView seeAnswerButton;
	/**
	 * Restarted by each showQuestion call; onFinish sets timerExpired, which the see-answer button
	 * reads.
	 */
	private CountDownTimer answerTimer;
	private volatile boolean timerExpired = false;
	/**
	 * Index into DataManager's collections; it can be -1 when the current collection is not found
	 * in the list.
	 */
	int currentIndex;
	TextView nextButton;
	TextView prevButton;
	/**
	 * Holds at most one spinner; showProgress and dismissProgress both leave it null after
	 * dismissing.
	 */
	private ProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Picks the answer layout when the first entry has a non-empty answer; an empty list
			// or a null answer field falls through to the catch and also uses the answer layout.
			if (DataManager.getInstance(this).getCollections().get(0).answer != null && DataManager.getInstance(this).getCollections().get(0).answer.length() > 0) {
				setContentView(R.layout.chapter_item_detail_screen_ans);
			} else {
				setContentView(R.layout.chapter_item_detail_screen);
			}
		} catch (Exception e) {
			setContentView(R.layout.chapter_item_detail_screen_ans);
		}
		setupViews();
		AppUtils.beforeScreenChange(this);
	}
	
	/**
	 * Dismisses any dialog still showing before making a new one, so repeated calls never stack
	 * spinners.
	 */
	public void showProgress(String message, boolean cancelable) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(cancelable);
		progressDialog.show();
	}
	public void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	public void setupViews() {
		try {
			// Ad loading errors are swallowed so the rest of the screen is still set up.
			getAdManager().loadBanner(this, d.g, AdSize.BANNER_HEIGHT_50, null, findViewById(R.id.adHolder), null);
			getAdManager().refreshBanner();
		} catch (Exception e) {
		}
		findViewById(R.id.backbtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		View chapterItemView = findViewById(R.id.chapter_item_detail);
		questionView = (TextView) chapterItemView.findViewById(R.id.questionTextView);
		try {
			// showQuestion wraps its use of answerView in a try block.
			answerView = (TextView) chapterItemView.findViewById(R.id.answerTextView);
		} catch (Exception e) {
		}
		questionNumberView = (TextView) chapterItemView.findViewById(R.id.currentqtv);
		chapterItemView.findViewById(R.id.det_shareitem_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share text is the question, the GPLUS_URL preference (default from a string
                // resource) and the GPLUS_TAG preference, joined by single spaces; it is copied to
                // the clipboard before sharing.
                String shareText = questionView.getText().toString()
                + " "
				+ PrefsManager.getInstance(DetailActivity.this).getString(
						"GPLUS_URL", getResources().getString(R.string.apphttp_url))
				+ " "
				+ PrefsManager.getInstance(DetailActivity.this).getString(
						"GPLUS_TAG", getResources().getString(R.string.defaulttag));
				ClipboardHelper.getInstance().copy(DetailActivity.this, shareText);
				ToastHelper.show(DetailActivity.this, getResources().getString(R.string.copyandshare_bntext), Toast.LENGTH_LONG);
				ShareHelper.shareText(DetailActivity.this, shareText, new ResultCallback<String>() {
					@Override
					public void onResult(String result, String... params) {
						// The chooser opens only when ShareHelper hands back a non-null text.
						if (result != null) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);
							intent.putExtra(Intent.EXTRA_SUBJECT, AppUtils.getAppName(DetailActivity.this));
							intent.putExtra(Intent.EXTRA_TEXT, result);
							intent.setType("text/plain");
							startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
						}
					}
				});
            }
        });
		chapterItemView.findViewById(R.id.det_appshareitem_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ShareHelper.shareApp(DetailActivity.this);
				} catch (Exception e) {
				}
			}
		});
		
		chapterItemView.findViewById(R.id.det_rateitem_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rated flag is stored before the store page is opened, so it stays set even
				// if opening fails.
				PrefsManager.getInstance(DetailActivity.this).putBoolean("USER_RATE_GIVEN", true);
                try {
					AppUtils.openMarketPage(DetailActivity.this, String.format(
							getString(R.string.appirator_market_url), getApplicationContext().getPackageName()));
                } catch (Exception e) {
                }
			}
		});
		
		 likeButton = (TextView) chapterItemView.findViewById(R.id.det_likeitem_btn);
        likeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// Returns without action when currentIndex is out of range or the entry is already
		    	// voted; when offline the tap also does nothing.
		    	if (
		    	DataManager.getInstance(DetailActivity.this).getCollections().size() > currentIndex 
                && currentIndex >= 0)
		    	{
		    		if (DataManager.getInstance(DetailActivity.this)
							.getCollections().get(currentIndex).userVoted.equalsIgnoreCase("true")) { return; }
		    	} else { return; }
		    	if (AppUtils.isOnline(DetailActivity.this)){
					try {
						// Message 0 reports that the vote was not collected. Message 1 adds one
						// like, marks the entry liked, disables the button and persists the entry.
						// It works on the entry tapped, and updates the button only while that
						// entry is still shown. The entry counts as liked from the tap on.
						final int votedIndex = currentIndex;
						// Setting the flag here makes a second tap return at the guard above
						// before the delayed message arrives.
						DataManager.getInstance(DetailActivity.this)
								.getCollections().get(votedIndex).userVoted = "true";
						final Handler progressHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								switch (msg.what) {
	                			case 0:
	                				dismissProgress();
	                				ToastHelper.show(DetailActivity.this, getResources()
	                    									.getString(R.string.votenotecollected_bntext), 
	                    									Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
	                				break;
								case 1:
									dismissProgress();
		                			DataManager.getInstance(DetailActivity.this)
												.getCollections().get(votedIndex).totalUpVote = DataManager.getInstance(DetailActivity.this)
												.getCollections().get(votedIndex).totalUpVote + 1;
		                			DataManager.getInstance(DetailActivity.this)
														.getCollections().get(votedIndex).userVoted = "true";
									// The user may have moved to another entry in the two seconds;
									// only then is the button left alone while the data and
									// database are still updated.
									if (votedIndex == currentIndex) {
									likeButton.setBackgroundResource(R.drawable.likeitem_btn_disable);
									likeButton.setEnabled(false);
                					likeButton.setText("" + DataManager.getInstance(DetailActivity.this)
									.getCollections().get(votedIndex).totalUpVote);
									}
                					LibDatabaseHelper.getInstance(DetailActivity.this).updateCollection(DataManager.getInstance(DetailActivity.this)
															.getCollections().get(votedIndex));
                					ToastHelper.show(DetailActivity.this, getResources().
                								getString(R.string.votecollected_bntext), 
                								Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
	                				break;
								}
								super.handleMessage(msg);
							}
						};
						
						// After 2000 ms message 1 is queued and dismissProgress runs at once in
						// this Runnable, so the spinner closes here and the handler's own
						// dismissProgress then finds it null.
						new Handler().postDelayed(new Runnable() {

						        @Override
						        public void run() {
									progressHandler.sendEmptyMessage(1);
									dismissProgress();
						        }
						}, 2000);
						
						// Shown after the delay is scheduled; the user can cancel the spinner
						// without stopping the delayed message.
						showProgress("Updating your vote...", true);
						// The entry id, as a string, is passed in two argument positions, with
						// "true" as the vote value.
						VoteManager.getInstance(DetailActivity.this).submitVote(DetailActivity.this, null, 
								DataManager.getInstance(DetailActivity.this).getCollections()
								.get(currentIndex).id + "", 
								DataManager.getInstance(DetailActivity.this).getCollections()
								.get(currentIndex).id + "",
									"true");
						
		    		} catch (Exception e) {
						e.printStackTrace();
					}
			    	}
						return;
				}
		});
        
        
        favButton = (TextView) chapterItemView.findViewById(R.id.det_favitem_btn);
        
        nextButton = (TextView) chapterItemView.findViewById(R.id.next_btn);
        prevButton = (TextView) chapterItemView.findViewById(R.id.prev_btn);
        
        nextButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The next button is disabled at the last index and the previous button at index
				// 0, so these steps keep currentIndex inside the list.
				AppUtils.beforeScreenChange(DetailActivity.this);
				AppUtils.afterScreenChange(DetailActivity.this);
				currentIndex++;
		    	showQuestion(currentIndex);
			}
		});
		
		prevButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.beforeScreenChange(DetailActivity.this);
				AppUtils.afterScreenChange(DetailActivity.this);
				currentIndex--;
		    	showQuestion(currentIndex);
			}
		});
        
            
        try {
        	seeAnswerButton = (TextView) chapterItemView.findViewById(R.id.seeans_btn);
            seeAnswerButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// timerExpired is false for five seconds after an entry is shown; during that
					// time a dialog with see-answer and wait buttons stands between the user and
					// the answer.
					if (!timerExpired) {
						LayoutInflater inflater = DetailActivity.this.getLayoutInflater();
						View contentView = inflater.inflate(R.layout.warning_dialog, null);
						try {
							// A native ad fills the dialog's holder; when it fails, its view goes
							// to ShareHelper.shareAdView. Any exception here is swallowed so the
							// dialog is still shown.
							AdBuilder adBuilder = new AdBuilder();
							adBuilder.setAutoRefresh(true);
							adBuilder.setAdType(NativeAdView.Type.HEIGHT_120);
							adBuilder.setPlacementId(getString(R.string.fb_common_dialog_banner_ad_id));
							
							adBuilder.bindTo((LinearLayout) 
											contentView.findViewById(R.id.adFrameLayoutHolder), 
									DetailActivity.this, 
									new AdBuilder.AdListener() {
								
								@Override
								public void onAdResult(boolean success, View interactiveView) {
									if (!success)
										ShareHelper.shareAdView(DetailActivity.this, interactiveView);
								}
							});
						} catch (Exception e) {}
						final Dialog dialog = new Dialog(DetailActivity.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(contentView);
						((Button) contentView.findViewById(R.id.seeanswerbtn)).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Only an invisible answer is made visible; a view in any other
								// state is left as it is.
								if (answerView.getVisibility() == View.INVISIBLE)
									answerView.setVisibility(View.VISIBLE);
								dialog.dismiss();
							}
						});
						((Button) contentView.findViewById(R.id.waitmorebtn)).setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					} else if (answerView.getVisibility() == View.INVISIBLE)
						answerView.setVisibility(View.VISIBLE);
				}
			});
        } catch (Exception e) {
        }
        
        chapterItemView.findViewById(R.id.backbtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		  // Example: if the current collection is missing, indexOf gives -1, showQuestion disables
		  // previous, enables next for a non-empty list and returns before filling views; tapping
		  // next then shows entry 0.
		  currentIndex = DataManager.getInstance(DetailActivity.this)
  				.getCollections().indexOf(DataManager.getInstance(DetailActivity.this)
      			.getCurrentCollection());
		showQuestion(currentIndex);
		final LinearLayout promoHolder = (LinearLayout) chapterItemView.findViewById(R.id.content_HolderLL2);
		final View contentHolder = chapterItemView.findViewById(R.id.content_HolderLL);
		// Once measured, swap the heights of the two content holders when the second is taller
		AppUtils.onLayoutReady(contentHolder, new Runnable() {
			
			@Override
			public void run() {
				final int holderHeight1 = contentHolder.findViewById(R.id.content_HolderLL1).getMeasuredHeight();
				final int holderHeight2 = contentHolder.findViewById(R.id.content_HolderLL2).getMeasuredHeight();
				// Example: measured heights of 200 and 300 px become 300 for the first holder and
				// 200 for the second; holderHeight2 keeps the pre-swap 300 for the promo check
				// below.
				if (holderHeight2 > holderHeight1) {
       	    		LinearLayout.LayoutParams paramsHolderLL2 = 
       	    				(LinearLayout.LayoutParams)contentHolder.findViewById(R.id.content_HolderLL2).getLayoutParams();
       	    			paramsHolderLL2.height = holderHeight1;
       	    			contentHolder.findViewById(R.id.content_HolderLL2).setLayoutParams(paramsHolderLL2);
       	    		LinearLayout.LayoutParams paramsHolderLL1 = 
       	    				(LinearLayout.LayoutParams)contentHolder.findViewById(R.id.content_HolderLL1).getLayoutParams();
       	    			paramsHolderLL1.height = holderHeight2;
       	    			contentHolder.findViewById(R.id.content_HolderLL1).setLayoutParams(paramsHolderLL1);
				}
				try {
					// Only for lists without answers: a promo is shown when the second holder
					// measured over 100 px, otherwise the holder is hidden but keeps its space.
					if (DataManager.getInstance(DetailActivity.this).getCollections().get(0).answer == null 
					|| DataManager.getInstance(DetailActivity.this).getCollections().get(0).answer.length() <= 0) {
					if (holderHeight2 > 100) {
						getAdManager().showPromo(promoHolder, R.layout.smallpromo_itemlayout, View.GONE);
					} else {
						promoHolder.setVisibility(View.INVISIBLE);
					}
					}
				} catch (Exception e) {
				}
			}
		});
		// Closes the screen change opened by beforeScreenChange in onCreate.
		AppUtils.afterScreenChange(this);
	}

	/**
	 * Restarts the answer timer, sets the navigation buttons from currentIndex, then, if index is
	 * in range, fills the question, answer, like and favorite views for that entry.
	 */
	@SuppressWarnings("deprecation")
	private void showQuestion(final int index) {
		try {
			if (answerTimer != null)
				answerTimer.cancel();
			timerExpired = false; 
			// Five seconds with one-second ticks; onTick does nothing, so only onFinish matters.
			answerTimer = new CountDownTimer(5000, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					
				}

				@Override
				public void onFinish() {
					timerExpired = true;
				}
			};
			answerTimer.start();
		} catch (Exception e) {
			
		}
		// Button states are set before the range check, so they are updated even when the index is
		// out of range and the method returns early.
		if (currentIndex <= 0)
	    	prevButton.setEnabled(false);
	    else
	    	prevButton.setEnabled(true);
	    	
	    if (currentIndex >= DataManager.getInstance(DetailActivity.this).getCollections().size() - 1)
	    	nextButton.setEnabled(false);
	    else
	    	nextButton.setEnabled(true);
	    
	    if (index < 0 || index > DataManager.getInstance(this).getCollections().size() - 1) return;
	    
	    
	    // The number is one-based: index 0 is shown as "[ 1 ]" followed by the category title.
	    questionNumberView.setText("[ " + ToastHelper.formatText("" + (currentIndex+1), false) + " ] " + DataManager.getInstance(this).getCategory().title);
	    // Descriptions that AppUtils recognizes as HTML are rendered through Html.fromHtml; others
	    // are set as plain text.
	    if (AppUtils.isHtml(DataManager.getInstance(this)
				.getCollections().get(index).description)) {
			questionView.setText(Html.fromHtml(DataManager.getInstance(this)
											.getCollections().get(index).description));
		} else {
			questionView.setText(DataManager.getInstance(this)
	                .getCollections().get(index).description);
		}
		try {
			// Each newly shown entry starts with its answer hidden, so the timer or dialog gates
			// it again.
			answerView.setVisibility(View.INVISIBLE);
        	answerView.setText(DataManager.getInstance(this)
                     .getCollections().get(index).answer);
        } catch (Exception e) {
        }
		// The like state comes from the userVoted string, compared to "true" without regard to
		// case.
		if (DataManager.getInstance(this)
				.getCollections().get(index).userVoted.equalsIgnoreCase("true")) {
			likeButton.setEnabled(false);
			likeButton.setBackgroundResource(R.drawable.likeitem_btn_disable);
		} else {
			likeButton.setEnabled(true);
			likeButton.setBackgroundResource(R.drawable.likeitem_btn_normal);
		}
		likeButton.setText("" + DataManager.getInstance(this)
				 .getCollections().get(index).totalUpVote);
		// The listener captures index, so each showQuestion call installs a fresh one bound to the
		// entry now shown; it toggles userFav between "true" and "false", swaps the icon and saves
		// the entry.
		OnClickListener favClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                	KPCollection collectionData = DataManager.getInstance(DetailActivity.this)
                			.getCollections().get(index);
                if (!collectionData.userFav.equalsIgnoreCase("true")) {
	            	collectionData.userFav = "true";
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(DetailActivity.this,
							R.drawable.fav_undo_selector_button), null, null, null);
					LibDatabaseHelper.getInstance(DetailActivity.this).updateCollection(collectionData);
					ToastHelper.show(DetailActivity.this, getResources().getString(R.string.favadded_bntext), 
						Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL); 
                } else {
                	collectionData.userFav = "false";
					((TextView)v).setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(DetailActivity.this,
							R.drawable.fav_do_selector_button), null, null, null);
					LibDatabaseHelper.getInstance(DetailActivity.this).updateCollection(collectionData);
					ToastHelper.show(DetailActivity.this, getResources().getString(R.string.favremoved_bntext), 
						Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL);
                }
            }
        };
        
        favButton.setOnClickListener(favClickListener);
        
        if (DataManager.getInstance(DetailActivity.this).getCollections().size() > index 
                && index >= 0)
        if (!DataManager.getInstance(DetailActivity.this)
                .getCollections().get(index).userFav.equalsIgnoreCase("true")) {
            // An entry not marked as favorite shows the add icon; a favorite shows the undo icon.
            favButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(DetailActivity.this,
            		R.drawable.fav_do_selector_button), null, null, null);
        } else {
            favButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getDrawable(DetailActivity.this,
            		R.drawable.fav_undo_selector_button), null, null, null);
        }
	}

	@Override
    protected void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }

	@Override
    protected void onStop() {
    	super.onStop();
    }
	
	@Override
    public void onResume() {
        // The +1 button is set up on every resume with the store page for this package and request
        // code 0.
        plusOneButton.initialize(
                "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()
                , 0);
        AppUtils.onActivityResume(this);
        super.onResume();
    }

	@Override
	public void onBackPressed() {
		// Marks the screen change before the activity leaves, matching the next and previous
		// buttons.
		AppUtils.beforeScreenChange(this);
		super.onBackPressed();
	}
}
