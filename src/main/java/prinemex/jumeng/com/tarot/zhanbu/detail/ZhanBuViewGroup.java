/*
 * Runs a tarot reading on screen as a sequence of stages, each started by a public method and
 * ended by a call to finishListener so the host can move on. setData shows one labelled card per
 * spread position. startShuffle fades those out, adds 22 card backs at the centre and spins them.
 * startCut slides the backs out and back, and startDeal lines them up in rows along the bottom. It
 * then adds empty slots that two taps on a back fill, and startReveal draws random tarots into the
 * slots and stores the result in shared preferences. The status field picks the layout that
 * onLayout applies, so the stage methods are expected in that order.
 */
package prinemex.jumeng.com.tarot.zhanbu.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import prinemex.jumeng.com.tarot.MainApplication;
import prinemex.jumeng.com.tarot.R;
import prinemex.jumeng.com.tarot.util.Analytics;
import prinemex.jumeng.com.tarot.util.CardDeck;
import prinemex.jumeng.com.tarot.util.Logger;
import prinemex.jumeng.com.tarot.data.Tarot;
import prinemex.jumeng.com.tarot.data.Constant;
import prinemex.jumeng.com.tarot.data.TarotSpread;
import prinemex.jumeng.com.tarot.paizheng.PaiZhengData;
import prinemex.jumeng.com.tarot.zhanbu.ZhanBuData;

public class ZhanBuViewGroup  extends ViewGroup {

	/**
	 * Called by setData right away, by the last card's shuffle listener, 7000 ms after a cut, and
	 * 1000 ms after the last slot is filled; setData calls it directly, so it must be assigned
	 * before setData.
	 */
	public interface AnimationDoneListener {
		void onAnimationDone();
	}
	/**
	 * Receives the Tarot in a tapped slot together with the zhanBuData.Cards entry of the same
	 * index.
	 */
	public interface CardSelectListener {
		void onCardSelected(Tarot tarot, String positionMeaning);
	}
	/**
	 * onLayout handles Init, XiPai and ChouPai only; in QiePai and XianShi it positions nothing,
	 * so children keep the bounds last set by the animation end handlers.
	 */
	public static enum CardStauts{
		CardStauts_Init,
		CardStauts_XiPai,
		CardStauts_QiePai,
		CardStauts_ChouPai,
		CardStauts_XianShi
	}
	

	/**
	 * Milliseconds used for fades, moves into rows, flips and each leg of a cut; the shuffle uses
	 * its own 800 ms.
	 */
	private static final int ANIMATION_DURATION  = 400;
	
	public AnimationDoneListener finishListener ;
	public CardSelectListener selectListener;
	
	/**
	 * Slot views from addChosenCards, one per spread position; flips fill them in order and
	 * bindTarotViews shows the drawn tarots in them.
	 */
	private ArrayList<View> cardViews = new ArrayList<View>();
	private ZhanBuData   zhanBuData;
	private PaiZhengData paiZhengData;
	/**
	 * Null until setData; onLayout switches on it, so setData must run before the first layout
	 * pass.
	 */
	private CardStauts status;
	

	
	/**
	 * Created on the constructing thread, so the delayed stage steps run on that thread's looper
	 * alongside the animation callbacks.
	 */
	private Handler handler = new Handler();

	
	public ZhanBuViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void reset() {
		
	}
	
	/**
	 * Init makes onLayout use layoutFanned for the labelled cards; this stage has no animation, so
	 * completion is reported at once.
	 */
	public void setData(ZhanBuData zhanBuData, PaiZhengData paiZhengData) {
		this.zhanBuData  = zhanBuData;
		this.paiZhengData = paiZhengData;
		status = CardStauts.CardStauts_Init;
		addCardsWithText();
		finishListener.onAnimationDone();
	}
	
	/**
	 * EXACTLY and AT_MOST both give the spec size; UNSPECIFIED gives 0, so the group is measured
	 * as zero wide in such a parent.
	 */
	private int resolveWidthSpec(int widthMeasureSpec) {
		switch(MeasureSpec.getMode(widthMeasureSpec)) {
			case MeasureSpec.EXACTLY:
			case MeasureSpec.AT_MOST:
				return MeasureSpec.getSize(widthMeasureSpec);
			default:
				return 0;
		}
	}
	private int resolveHeightSpec(int heightMeasureSpec) {
		switch(MeasureSpec.getMode(heightMeasureSpec)) {
			case MeasureSpec.EXACTLY:
			case MeasureSpec.AT_MOST:
				return MeasureSpec.getSize(heightMeasureSpec);
			default:
				return 0;
		}
	}

	
	/**
	 * Each child's tag is a PaiZhengData.Card whose getX and getY are offsets from the centre in
	 * units of a sixth of the width. With width 600 and height 800, a 80x120 card at x=-1.5, y=0.5
	 * gets left 300-40-150=110 and top 400-60+50=390.
	 */
	private void layoutFanned() {
		final int count = getChildCount();
		// Integer division happens before the float conversion, so a width of 605 gives 100, not
		// 100.83.
		float each = getWidth() / 6;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			PaiZhengData.Card card = (PaiZhengData.Card) child.getTag();

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			int cl = (int) (getWidth() / 2 - childWidth/2 + card.getX() * each);
			int ct = (int) (getHeight() / 2 - childHeight/2 + card.getY() * each);
			int cr = cl + childWidth;
			int cb = ct + childHeight;
			child.layout(cl, ct, cr, cb);
		}
	}
	/**
	 * Stacks every child at the centre; the shuffle's random moves spread out from this single
	 * spot.
	 */
	private void layoutCentered() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			int cl = getWidth()  /2 - childWidth/2 ;
			int ct = getHeight() /2 - childHeight/2;
			int cr = cl + childWidth;
			int cb = ct + childHeight;
			child.layout(cl, ct, cr, cb);
		}
	}
	/**
	 * Uses the same formula as layoutFanned, so each slot lands where its labelled card stood.
	 * Only slot views are placed here; the 22 backs keep the bounds set when their moves into rows
	 * ended.
	 */
	private void layoutChosen() {
		final int count = cardViews.size();
		float each = getWidth() / 6;
		for (int i = 0; i < count; i++) {
			View child = cardViews.get(i);
			PaiZhengData.Card card = (PaiZhengData.Card) child.getTag();
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			int cl = (int) (getWidth() / 2 - childWidth/2 + card.getX() * each);
			int ct = (int) (getHeight() / 2 - childHeight/2 + card.getY() * each);
			int cr = cl + childWidth;
			int cb = ct + childHeight;
			child.layout(cl, ct, cr, cb);
		}
	}

	/**
	 * setFillAfter keeps each card invisible until its removal. Whichever removal empties the
	 * group triggers addCardImages, so the backs appear only after every fade has ended.
	 */
	private void fadeOutAll() {
		Animation fadeoutAnim;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			fadeoutAnim = new AlphaAnimation(1.0f, 0.0f);
			child.startAnimation(fadeoutAnim);
			fadeoutAnim.setFillAfter(true);
			fadeoutAnim.setDuration(ANIMATION_DURATION);
			fadeoutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					removeView(child);
					if (getChildCount() == 0) {
						addCardImages();
					} 
				} 
			});
		}
	}

	/**
	 * The shuffle is posted one ANIMATION_DURATION later, the length of the fade-in, so spinning
	 * starts as the backs become fully visible.
	 */
	private void addCardImages() {
		View child;
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// spreadCards, fadeOutChildren and the flip listener index the children 0 to 21 directly,
		// so this count must stay 22.
		for (int i = 0; i < 22; i++) {
			child = layoutInflater.inflate(R.layout.zhanbu_card_image_item, null);
			addView(child);
			Animation fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
			child.startAnimation(fadeInAnim);
			fadeInAnim.setFillAfter(true);
			fadeInAnim.setDuration(ANIMATION_DURATION);
		}
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				shuffleCards();
			}
		}, ANIMATION_DURATION);
	}

	/**
	 * Each card is moved by a random offset while turning a random number of whole turns. The
	 * translation is set to repeat in REVERSE, so outward legs alternate with legs back toward the
	 * centre.
	 */
	private void shuffleCards() {
		int length = getWidth();
		for (int i = 0; i < getChildCount(); i ++) {
			View child = getChildAt(i);
			// nextInt needs a positive bound, so a zero width throws here. With width 500 the
			// offset lies between -250 and 249; after the 0.8 factor, between -200 and 199.2.
			int distanceX = new Random().nextInt(length) - length /2;
			int distanceY =  new Random().nextInt(length) - length /2;
			
			TranslateAnimation translateAnimation  = new TranslateAnimation(0, distanceX * 0.8f, 0, distanceY * 0.8f);  
			translateAnimation.setDuration(800);  
			translateAnimation.setRepeatCount(3);  
			translateAnimation.setRepeatMode(Animation.REVERSE);  
			
			// nextInt(4) gives 0 to 3, so each card turns 720 to 1800 degrees; whole turns leave
			// it upright.
			int rotation = 360 * (2 + new Random().nextInt(4));
			RotateAnimation rotateAnimation = new RotateAnimation(0.0f, rotation, 
					RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
			rotateAnimation.setInterpolator(new LinearInterpolator());  
			rotateAnimation.setDuration(800);  
			rotateAnimation.setRepeatCount(3);  
			rotateAnimation.setFillAfter(true);  
			
			AnimationSet animationSet=new AnimationSet(true);  
			animationSet.addAnimation(rotateAnimation);
			animationSet.addAnimation(translateAnimation);
			
			child.startAnimation(animationSet);
			// Each card has its own set and listener; all end together, so only the last card's
			// listener calls onAnimationDone, once per shuffle.
			final boolean lastCard = i == getChildCount() - 1;
			animationSet.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (lastCard) {
						finishListener.onAnimationDone();
					}
				}
			});  
		}
	}

	/**
	 * Current local time as "yyyy-MM-dd HH:mm"; it is the first field of the stored history
	 * string.
	 */
	private String getStringDate() {
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
	    formatter.setCalendar(Calendar.getInstance());  
	    return formatter.format(new Date());  
    } 
	
	/**
	 * Makes one blank slot per position, capped by the shorter of details and CardsSimple; rId has
	 * 12 entries, so more positions would index past it. The slots are appended after the 22
	 * backs, so getChildAt(0..21) still returns the backs.
	 */
	private void addChosenCards() {
		int[] rId = {R.drawable.card_index_1 , R.drawable.card_index_2 , R.drawable.card_index_3 , 
				R.drawable.card_index_4, R.drawable.card_index_5 , R.drawable.card_index_6 , R.drawable.card_index_7 , R.drawable.card_index_8
				,  R.drawable.card_index_9 , R.drawable.card_index_10 , R.drawable.card_index_11 , R.drawable.card_index_12};
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		for (int i = 0; i < paiZhengData.details.size() && i < this.zhanBuData.CardsSimple.size(); i++) {
			View child = layoutInflater.inflate(R.layout.zhanbu_card_item, null);
			child.setTag(paiZhengData.details.get(i));
			TextView textView = ((TextView) child.findViewById(R.id.text));
			textView.setText("");
			((ImageView) child.findViewById(R.id.image_index)).setImageResource(rId[i]);
			((ImageView) child.findViewById(R.id.image)).setImageResource(R.drawable.paizheng_card_black);
			cardViews.add(child);
			addView(child);
		}
	}

	/**
	 * Puts the backs in rows of 11 from the bottom edge, one column per eleventh of the width.
	 * With width 550 (factor 50), card 13 goes to column 2 at x=100, in the second row just above
	 * the bottom row. Starts are staggered 100 ms apart, so card 21 starts at 2100 ms and ends at
	 * 2500 ms.
	 */
	private void gatherCards() {
		int count = getChildCount();
		int factor = getWidth() / 11;
		for (int i = 0; i< count; i++) {
			View child = getChildAt(i);
			int offsetX = (int) (i % 11 * factor - child.getX());
			// Target top is the height minus one card height per row already filled minus the
			// card's own height, taken relative to the card's current top.
			int offsetY = (int) (getHeight() - i/11 * child.getHeight() - child.getY() - child.getHeight());
			animateCardToSlot(i, child, offsetX, offsetY , i * 100);
		}
		Toast.makeText(getContext(), R.string.zhabu_choupai, Toast.LENGTH_LONG).show();
	}

	/**
	 * The translation only moves the drawing, so at the end the view is truly laid out at the
	 * target; clearAnimation then keeps the translation from being applied again on top of the new
	 * bounds. Only after that does the card accept taps.
	 */
	private void animateCardToSlot(final int i, final View child, final int offsetX, final int offsetY, int orderedStagger) {
		final int left = (int) child.getX();
		final int top = (int) child.getY();
		final int childWidth = child.getWidth();
		final int childHeight = child.getHeight();
		
		TranslateAnimation animation = new TranslateAnimation(0, offsetX, 0, offsetY);  
		animation.setDuration(ANIMATION_DURATION);  
		animation.setRepeatCount(0);  
		animation.setStartOffset(orderedStagger);
		animation.setAnimationListener(new Animation.AnimationListener() {  
			@Override  
			public void onAnimationStart(Animation animation) {  
			} 
			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}
			@Override  
			public void onAnimationEnd(Animation animation) {
				child.layout(left + offsetX , top + offsetY, left + offsetX + childWidth, top + offsetY + childHeight);
				child.clearAnimation();
				child.setOnClickListener(flipClickListener);
			}  
		});  
		child.startAnimation(animation); 
	}

	/**
	 * Slides backs 3/8 of the width: cards 0 to 6 right, 7 to 21 left, in three waves. Card 21
	 * starts at 2000+1050=3050 ms, arrives at 3450, waits 3000 ms and is back at 6850 ms, inside
	 * the 7000 ms of scheduleAfterSpread.
	 */
	private void spreadCards() {
		int distance = (getWidth() / 8) * 3;
		for (int i = 0; i < 7; i++) { 
			shuffleCard(getChildAt(i), 0 + 50 * i, 3000, distance);
		}
		for (int i = 7; i < 15; i++) {
			shuffleCard(getChildAt(i), 1000 + 50 * i, 3000, -distance);
		}
		for (int i = 15; i < 22; i++) {
			shuffleCard(getChildAt(i), 2000 + 50 * i, 3000, -distance);
		}
	}
	private void scheduleAfterSpread() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishListener.onAnimationDone();
			}
		}, 7000);
	}
	
	/**
	 * The fade-out is only started here; status is set before any layout pass can run on this
	 * thread, so the backs are centred when added.
	 */
	public void startShuffle() {
		fadeOutAll();
		status = CardStauts.CardStauts_XiPai;
	}
	/**
	 * QiePai leaves onLayout idle, so the bounds set by shuffleCard's end handlers stand.
	 */
	public void startCut() {
		status = CardStauts.CardStauts_QiePai;
		spreadCards();
		scheduleAfterSpread();
	}
	/**
	 * Taps are ignored until the slots exist. The 2800 ms wait is longer than the 2500 ms the last
	 * back needs to reach its row.
	 */
	public void startDeal() {
		status = CardStauts.CardStauts_ChouPai;
		locked = true;
		gatherCards();
		handler.postDelayed(new Runnable() { 
            @Override 
            public void run() { 
                addChosenCards();
                locked = false;
            } 
        }, 700 * 4); 
	}
	
	/**
	 * Tarots must be picked before binding, which reads them by slot index, and before saving,
	 * which writes them.
	 */
	public void startReveal() {
		status = CardStauts.CardStauts_XianShi;
		pickRandomTarots();
		bindTarotViews();
		saveHistory();
	}
	public CardStauts getStauts() {
		return status;
	}
	
	/**
	 * While set, flipClickListener ignores taps.
	 */
	private boolean locked = false;
	
	/**
	 * Moves a tapped back onto its slot, then lays it out there for real and shows the slot's card
	 * face. The flip into the last slot starts the final fade-out and completion call.
	 */
	private void flipCard(final View view, final View viewBack, int offsetX, int offsetY) {
		final int left = (int) view.getX();
		final int top = (int) view.getY();
		final int childWidth = view.getWidth();
		final int childHeight = view.getHeight();
		
		TranslateAnimation animation = new TranslateAnimation(0, offsetX, 0, offsetY);  
		animation.setDuration(ANIMATION_DURATION);  
		animation.setRepeatCount(0);  
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override  
			public void onAnimationStart(Animation animation) {  
			}
			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}
			@Override  
			public void onAnimationEnd(Animation animation) {
				view.layout(left + offsetX , top + offsetY, left + offsetX + childWidth, top + offsetY + childHeight);
				view.clearAnimation();
				((ImageView) viewBack.findViewById(R.id.image)).setImageResource(R.drawable.paizheng_card);
				if (viewBack == cardViews.get(cardViews.size() - 1)) {
					fadeOutChildren();
					scheduleAfterFlip(); 
				}
			}  
		});  
		view.startAnimation(animation);
	}
	/**
	 * Children 0 to 21 are the backs, since the slots were appended later. Click listeners are
	 * removed first so fading cards can't be picked; fades start 50 ms apart and each card is
	 * removed when its fade ends.
	 */
	private void fadeOutChildren() {
		for (int i = 0; i < 22; i++) {
			final View child = getChildAt(i);
			child.setOnClickListener(null);
			AlphaAnimation fadeoutAnim = new AlphaAnimation(1.0f, 0.0f);
			child.startAnimation(fadeoutAnim);
			fadeoutAnim.setFillAfter(true);
			fadeoutAnim.setDuration(ANIMATION_DURATION);
			fadeoutAnim.setStartOffset(i*50);
			fadeoutAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {	
				}
				@Override
				public void onAnimationRepeat(Animation animation) {	
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					removeView(child);
				} 
			});
		}
	}
	
	/**
	 * Notifies the host one second after the final fade-out begins.
	 */
	private void scheduleAfterFlip() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishListener.onAnimationDone();
			}
		}, 1000);
	}
	
	/**
	 * Slides a card by distance, lays it out there, then after a hold of duration milliseconds
	 * slides it back and restores its original bounds. Here duration is the start offset of the
	 * return leg, not an animation length.
	 */
	private void shuffleCard(final View view, int delay , int duration , int distance) {
		
		final int left = (int) view.getX();
		final int top = (int) view.getY();
		final int childWidth = view.getWidth();
		final int childHeight = view.getHeight();
		
		TranslateAnimation animation = new TranslateAnimation(0, distance, 0, 0);  
		animation.setDuration(ANIMATION_DURATION);  
		animation.setRepeatCount(0);  
		animation.setStartOffset(delay);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override  
			public void onAnimationStart(Animation animation) {  
			} 
			@Override  
			public void onAnimationRepeat(Animation animation) {  
			}
			@Override  
			public void onAnimationEnd(Animation animation) { 
				// The animation is cleared before the new bounds are set, so the translation isn't
				// added to them.
				view.clearAnimation();
				view.layout(left + distance , top, left + distance + childWidth, top + childHeight);  
				TranslateAnimation secondAnimation = new TranslateAnimation(0, -distance, 0, 0);
				secondAnimation.setDuration(ANIMATION_DURATION);  
				secondAnimation.setRepeatCount(0);  
				secondAnimation.setStartOffset(duration);  
				view.startAnimation(secondAnimation);
				secondAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						view.clearAnimation();
						view.layout(left , top, left + childWidth, top + childHeight);  
					}
				});
			}
		});  
		view.startAnimation(animation); 
	}
	
	/**
	 * Number of backs already sent to slots, which is also the index of the next slot to fill.
	 */
	private int flippedCount = 0; 
	/**
	 * A back needs two taps: the first lifts it by 40 px and marks it with a non-null tag, the
	 * second sends it to the next empty slot. Backs are inflated without a tag, which is what
	 * marks them as not yet lifted.
	 */
	private OnClickListener flipClickListener = new OnClickListener() {
		public void onClick(final View view) { 
			if (locked) {
				return;
			}
			
			if (view.getTag() == null) { // 第一步先将圈起来， 再次点击才放下
				final int left = (int) view.getX();
				final int top = (int) view.getY();
				view.layout(left , top - 40, left + view.getWidth(), top - 40 + view.getHeight());
				view.setTag("");
			} else if (view.getTag() != null) {
				// Dropping the listener stops the same back from being sent twice.
				view.setOnClickListener(null);
				
				View viewBack =  cardViews.get(flippedCount);
				
				int left = ((int) viewBack.getX());
				int top =  ((int) viewBack.getY());
				int offsetX = left - ((int) view.getX());
				int offsetY = top - ((int) view.getY());
				flipCard(view, viewBack, offsetX, offsetY);
				
				// The fade-out runs once, when the flip into the last slot ends; flips take the
				// same time, so it is the last to end.
				flippedCount ++;
				// With every slot filled, all 22 backs stop taking taps, so no further card can go
				// past the last slot.
				if (flippedCount == cardViews.size()) {
					for (int i = 0; i < 22; i ++) {
						getChildAt(i).setOnClickListener(null);
					}
				}
			} 
		}
	};
	
	//======  占卜结果============
	public final static String loadResult(String key) {
	    // Reads from the "RATE" preferences; null when nothing was stored for the key.
	    return MainApplication.getInstance().getSharedPreferences("RATE", Context.MODE_PRIVATE).getString(key, null);
	}
	public final static void saveResult(String key , String value) {
		 // apply stores the value in memory at once and writes it to disk in the background.
		 MainApplication.getInstance().getSharedPreferences("RATE", Context.MODE_PRIVATE).edit().putString(key, value).apply();
		 Logger.logMessage("保存占卜结果 ： " + key + " --> " + value);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		 switch (status) {
		 	case CardStauts_Init:{
		 		layoutFanned();
		 		break;
		 	}
		 	 case CardStauts_XiPai:{
		 		layoutCentered();
		 		break;
		 	}
		 	case CardStauts_ChouPai:
		 		layoutChosen();
		 		break;
		 }
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with the group's own specs, so each card may be as large as the
		// group.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = resolveWidthSpec(widthMeasureSpec);
		int height = resolveHeightSpec(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height); 
	}
	
	/**
	 * Drawn cards by slot index; setZhanBuHistory swaps in a stored list instead.
	 */
	private ArrayList<Tarot> tarots = new ArrayList<Tarot>();
	private OnClickListener detailClickListener =  new OnClickListener() {
		public void onClick(final View view) {
			// The tag is the Integer index set by bindTarotViews or setZhanBuHistory, and
			// zhanBuData.Cards must have an entry at that index.
			int index = ((Integer) view.getTag());
			Tarot tarot = tarots.get(index);
			String positionMeaning = zhanBuData.Cards.get(index);
			selectListener.onCardSelected(tarot , positionMeaning);
		}
	};
	/**
	 * Filled by addCardsWithText and read only by setZhanBuHistory, which shows a past reading in
	 * the labelled cards.
	 */
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	
	/**
	 * Replaces each slot's Card tag with its index so taps reach detailClickListener, loads the
	 * tarot's big image, and labels the slot with the name and one of two strings chosen by
	 * isNiWei.
	 */
	private void bindTarotViews() {
		for (int i = 0; i < cardViews.size(); i ++) {
			final View child = cardViews.get(i);
			final Tarot target = tarots.get(i);
			child.setTag(i);
			child.setOnClickListener(detailClickListener);
			final ImageView imageView = ((ImageView) child.findViewById(R.id.image));
			DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.cacheInMemory(true)
			.showImageOnLoading(R.drawable.bigimage)
			.displayer(new RoundedBitmapDisplayer(5)) 
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	
			ImageLoader.getInstance().displayImage(target.getBigImageForDetail(),imageView, displayOptions , 
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
	
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
							// The library shows the loaded bitmap as is; only when isNiWei is set
							// is it replaced by a copy turned 180 degrees.
							if (target.isNiWei) {
								imageView.setImageBitmap(rotateBitmap(180, bitmap));
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
						
					});
			String str = target.chineseName + " " + (target.isNiWei ? Analytics.getStringRes(R.string.com_niwei) : Analytics.getStringRes(R.string.com_zhengwei));
			((TextView) child.findViewById(R.id.text)).setText(str);
		}
	}
	
	/**
	 * Draws from the first group CardDeck loads. Each drawn card is removed from that list, so no
	 * card appears twice. nextInt(100) is even for 50 of its 100 values, so isNiWei is set half
	 * the time, on the Tarot object itself.
	 */
	private void pickRandomTarots() {
		ArrayList<TarotSpread> groups = new ArrayList<TarotSpread>();
		CardDeck.loadTarotGroups(groups, null);
		ArrayList<Tarot> tarotcards = groups.get(0).getCards();
		while (tarots.size() < cardViews.size()){
			int rand = new Random().nextInt(tarotcards.size());
			Tarot tarot = tarotcards.get(rand);
			if (tarot != null) {
				tarot.isNiWei = (new Random().nextInt(100) % 2 == 0);
				tarots.add(tarot);
				tarotcards.remove(rand);
			}
		}
	}
	
	private void saveHistory() {
		// Keyed by the reading's name, so a new reading replaces the last one stored under that
		// name.
		saveResult(zhanBuData.getName(), buildHistoryString());
	}
	/**
	 * After the date comes ",slot-index-flag" per card, where flag is "0" when isNiWei is set and
	 * "1" otherwise; two cards with index 5 (set) and 12 (not set) add ",0-5-0,1-12-1".
	 */
	private String buildHistoryString(){
		StringBuilder builder = new StringBuilder();
		builder.append(getStringDate());
		for (int i = 0 ; i< tarots.size(); i++) {
			Tarot t = tarots.get(i);
			builder.append(",");
			builder.append(i);
			builder.append("-");
			builder.append(t.index);
			builder.append("-");
			builder.append(t.isNiWei ? "0" : "1");
		}
		return builder.toString();
	}
	
	/**
	 * When createBitmap returns a new bitmap, the source is recycled, so callers must use only the
	 * returned one; if the source itself comes back, it is returned untouched.
	 */
	public static Bitmap rotateBitmap(final int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (rotatedBitmap != bitmap) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = rotatedBitmap;
		}
		return bitmap;
	}

	/**
	 * RGB_565 uses two bytes per pixel instead of four; images are cached in memory and on disk,
	 * shown with corner radius 5, with bigimage as the placeholder while loading.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheInMemory(true)
	.showImageOnLoading(R.drawable.bigimage)
	.displayer(new RoundedBitmapDisplayer(5)) 
	.cacheOnDisk(true)
	.considerExifParams(true)
	.build();
	
	/**
	 * Works on the views collected by addCardsWithText, so setData must have run first; it covers
	 * only as many cards as both lists hold. Each image gets its index as tag and opens the detail
	 * callback when tapped.
	 */
	public void setZhanBuHistory(ArrayList<Tarot> historyTarots) {
		tarots = historyTarots;
		for (int i = 0; i < imageViews.size() && i < tarots.size() ; i ++) {
			final Tarot t = tarots.get(i);
			final ImageView imageView = imageViews.get(i);
			imageView.setTag(i);
			ImageLoader.getInstance().displayImage(tarots.get(i).getBigImage() , imageView);
			imageView.setOnClickListener(detailClickListener);

			ImageLoader.getInstance().displayImage(t.getBigImageForDetail(),imageView, displayOptions , new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					Logger.logMessage("Image x:" + bitmap.getWidth() + " , " + bitmap.getHeight());
					// FIT_XY stretches the bitmap to the view bounds; the bitmap is turned 180
					// degrees when isNiWei is set, else a full 360.
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					if (t.isNiWei) {
						imageView.setImageBitmap(rotateBitmap(180, bitmap)); 
					} else {
						imageView.setImageBitmap(rotateBitmap(360, bitmap)); 
					}
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}  
			});
			
			textViews.get(i).setText(t.getChineseName()+"  "+(t.isNiWei ? Constant.NEGATIVE_LABEL : Constant.POSITIVE_LABEL));
		}
	}
	
	/**
	 * Builds one labelled card per position, capped by the shorter of details and CardsSimple, at
	 * most 12 for rId. The Card tag places it in layoutFanned, and its image and text views are
	 * kept for setZhanBuHistory.
	 */
	private void addCardsWithText() {
		int[] rId = {R.drawable.card_index_1 , R.drawable.card_index_2 , R.drawable.card_index_3 , 
				R.drawable.card_index_4, R.drawable.card_index_5 , R.drawable.card_index_6 , R.drawable.card_index_7 , R.drawable.card_index_8
				,  R.drawable.card_index_9 , R.drawable.card_index_10 , R.drawable.card_index_11 , R.drawable.card_index_12}; 
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		for (int i = 0; i < paiZhengData.details.size() && i < this.zhanBuData.CardsSimple.size(); i++) {
			View child = layoutInflater.inflate(R.layout.zhanbu_card_item, null);
			child.setTag(paiZhengData.details.get(i));
			TextView textView = ((TextView) child.findViewById(R.id.text));
			textView.setText(zhanBuData.CardsSimple.get(i));
			textViews.add(textView);
			((ImageView) child.findViewById(R.id.image_index)).setImageResource(rId[i]);
			imageViews.add(((ImageView) child.findViewById(R.id.image)));
			addView(child);
		}
	}
	
	
	
}
