package io.eldavik.hover

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.OvershootInterpolator
import androidx.annotation.VisibleForTesting
import io.reactivex.subjects.PublishSubject
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Tab icon view that appears as a floating bubble.
 */
@SuppressLint("ViewConstructor")
internal class TabIconView(context: Context, statusBarHeight: Int) : TabFrameLayout(context) {
    private var onIconViewListener: OnIconViewListener? = null
    private val statusBarHeight = statusBarHeight

    // The x, y position of the click within the view.
    private var iconClickPosition = INITIAL_POSITION

    // The raw x, y position of the click on the screen.
    private var iconClickRawPosition = INITIAL_POSITION
    @VisibleForTesting
    var isDragging = false
    @VisibleForTesting
    var isIconClick = false

    // Publishes true/false to indicate whether or not this View is enabled.
    var isEnabledSubject: PublishSubject<Boolean>? = null
        private set
    private var mAnimatorSetAppear: AnimatorSet? = null
    private var mAnimatorSetDisappear: AnimatorSet? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh subject is created on each attach, so subscribers must resubscribe after the
        // view is re-attached. Until the view is attached, setEnabled emits nothing.
        isEnabledSubject = PublishSubject.create()
    }

    override fun onDetachedFromWindow() {
        // The subject is completed before it is dropped, so subscribers terminate instead of
        // hanging.
        isEnabledSubject?.onComplete()
        isEnabledSubject = null
        super.onDetachedFromWindow()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        isEnabledSubject?.onNext(enabled)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)

        onIconViewListener?.onConfigurationChanged()
    }

    fun appear(onAppeared: Runnable?) {
        // Cancel any existing appearing animation since we are starting
        // a new one
        cancelAnimatorSetAppearIfNeeded()
        // Create a new AnimatorSet
        mAnimatorSetAppear = AnimatorSet()
        // Set the View to be visible
        visibility = VISIBLE
        // On API M only, the bubble is shown at full scale with no animation, and onAppeared runs
        // synchronously before appear returns.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            // Set the scale to 1f so the bubble appears
            setScaleX(1f)
            setScaleY(1f)
            onAppeared?.run()
        } else {
            // Create the appear animations
            val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f)
            val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f)
            // Set the AnimatorSet to now run the animations
            mAnimatorSetAppear?.apply {
                // The listener is added after start(), so it still receives onAnimationEnd because
                // the set runs asynchronously on later frames. On API M the scale is set directly
                // and no animation runs, so onAppeared is called at once.
                playTogether(scaleX, scaleY)
                setDuration(APPEARING_ANIMATION_DURATION.toLong())
                interpolator = OvershootInterpolator()
                start()

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        onAppeared?.run()
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                })
            }
        }
    }

    /**
     * Only a disappear animation is cancelled here. A running appear set keeps going and will fire
     * its onAppeared callback.
     */
    fun appearImmediate() {
        // Cancel any existing disappearing animation
        cancelAnimatorSetDisappearIfNeeded()
        // Set the View to be visible
        visibility = VISIBLE
        // Set the scale to 1f so the bubble appears
        scaleX = 1f
        scaleY = 1f
    }

    fun disappear(onDisappeared: Runnable?) {
        // Cancel any existing disappearing animation since we are
        // starting a new one
        cancelAnimatorSetDisappearIfNeeded()
        // Create a new AnimatorSet
        mAnimatorSetDisappear = AnimatorSet()
        // Create the disappear animations
        val scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0f)
        val scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0f)
        // Set the AnimatorSet to now run the animations
        mAnimatorSetDisappear?.apply {
            duration = APPEARING_ANIMATION_DURATION.toLong()
            playTogether(scaleX, scaleY)
            start()

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Set the visibility of the View to GONE
                    visibility = GONE
                    onDisappeared?.run()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * Only a running appear animation is cancelled here. A running disappear set still ends later,
     * setting GONE again and calling onDisappeared.
     */
    fun disappearImmediate() {
        // Cancel any existing appear animation
        cancelAnimatorSetAppearIfNeeded()
        // Set the visibility of the View to GONE
        visibility = GONE
    }

    private fun cancelAnimatorSetAppearIfNeeded() {
        // A set that has already finished is not cancelled or cleared, so a new set simply
        // replaces it. Only a running set is cancelled, and cancelling it still fires
        // onAnimationEnd, so that callback will run.
        if (mAnimatorSetAppear?.isRunning == true) {
            mAnimatorSetAppear?.cancel()
            mAnimatorSetAppear = null
        }
    }

    private fun cancelAnimatorSetDisappearIfNeeded() {
        if (mAnimatorSetDisappear?.isRunning == true) {
            mAnimatorSetDisappear?.cancel()
            mAnimatorSetDisappear = null
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener() {
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> handleTouchActionDown(event)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> handleTouchActionUp(event)
                MotionEvent.ACTION_MOVE -> handleTouchActionMove(event)
            }
            // Every event is consumed, so this view keeps receiving the rest of each gesture.
            true
        }
    }

    @VisibleForTesting
    fun handleTouchActionDown(event: MotionEvent) {
        onIconViewListener?.onActionDown()
        // Set whether or not the user clicked on the bubble
        isIconClick = true
        // set the flag that the view is not dragging
        isDragging = false
        // Initialize the location of the view's click
        iconClickPosition = Point(event.x.toInt(), event.y.toInt())
        // Initialize the raw location of the view's click
        iconClickRawPosition = Point(event.rawX.toInt(), event.rawY.toInt())
    }

    @VisibleForTesting
    fun handleTouchActionMove(event: MotionEvent) {
        val dragDeltaX: Float = (event.rawX.toInt() - iconClickRawPosition.x).toFloat()
        val dragDeltaY: Float = (event.rawY.toInt() - iconClickRawPosition.y).toFloat()
        // Movement inside the platform touch slop still counts as a tap. This keeps jitter from
        // starting a drag.
        if (isTouchWithinSlopOfOriginalTouch(dragDeltaX, dragDeltaY)) {
            // Consider a simple touch on this bubble
            isIconClick = true
        } else {
            isIconClick = false
            // The first move past the slop only reports onDragStarted. Positions are reported from
            // the next move onward.
            if (!isDragging) {
                // The user has begun to drag the icon

                onIconViewListener?.onDragStarted()
                // Set the flag that the view is now dragging
                isDragging = true
            } else {
                // The user is already dragging the float

                onIconViewListener?.onDrag(
                    event.rawX.toInt() - iconClickPosition.x,
                    event.rawY.toInt() - iconClickPosition.y - statusBarHeight)
            }
        }
    }

    @VisibleForTesting
    fun handleTouchActionUp(event: MotionEvent) {
        // ACTION_CANCEL also goes through here, so a cancelled gesture reports onActionUp too.
        onIconViewListener?.onActionUp(
            event.rawX.toInt() - iconClickPosition.x,
            event.rawY.toInt() - iconClickPosition.y - statusBarHeight)

        // Reset whether or not the user has clicked on the view
        isIconClick = false
        // Reset the flag that the view is now dragging
        isDragging = false
        // Only the in-view offset is reset here. The raw down position is replaced on the next
        // ACTION_DOWN.
        iconClickPosition = INITIAL_POSITION
    }

    @VisibleForTesting
    fun isTouchWithinSlopOfOriginalTouch(dx: Float, dy: Float): Boolean {
        // This is Euclidean distance, so dx 3 and dy 4 give 5. The result is compared strictly
        // against the scaled touch slop in pixels.
        val distance: Double = sqrt(dx.toDouble().pow(2.0) + dy.toDouble().pow(2.0))
        return distance < ViewConfiguration.get(context).scaledTouchSlop
    }

    fun handleDrop(droppedOnExit: Boolean, x: Int, y: Int) {
        // A tap takes priority, so droppedOnExit and the coordinates are ignored when the gesture
        // never left the slop.
        if (isIconClick) {
            onIconViewListener?.onTap()
        } else {
            if (droppedOnExit) {
                onIconViewListener?.onDropOnExit()
            } else {

                onIconViewListener?.onDrop(x, y)
            }
        }
    }

    fun setOnIconViewListener(onIconViewListener: OnIconViewListener) {
        this.onIconViewListener = onIconViewListener
    }

    interface OnIconViewListener {
        fun onActionDown()

        fun onDragStarted()

        fun onDrop(x: Int, y: Int)

        fun onTap()

        fun onDropOnExit()

        fun onDrag(x: Int, y: Int)

        fun onActionUp(x: Int, y: Int)

        fun onConfigurationChanged()
    }

    companion object {
        private const val APPEARING_ANIMATION_DURATION = 300
    }

    init {
        val extraMargin: Int = resources.getDimensionPixelSize(R.dimen.hover_tab_margin)
        // Configure the view
        clipToPadding = false
        clipChildren = false
        setPadding(extraMargin, extraMargin, extraMargin, extraMargin)
        setTouchListener()
    }
}
