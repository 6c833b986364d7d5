/*
 * Renders an ActionableEventDescriptor as a card. initialize fills the sport and venue text, drops
 * invalid buttons, and shows either a stat layout with a versus view or a plain title-and-image
 * layout. It then lays out one or two buttons and sets an optional card click navigation. When a
 * button navigates with PLAY_EPISODE, the card binds to RadioService through the hosting
 * LifecycleOwner and observes its lifecycle, so the binding follows ON_START and is released on
 * ON_STOP. Service state callbacks then switch that button between an animated now-playing
 * drawable and its normal tinted icon.
 */
package elreno.view.actionablescoreboard

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.IBinder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.sportinginnovations.elreno.core.R
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.VersusMetadata

import java.util.UUID

import kotlinx.android.synthetic.main.actionable_scoreboard_card.view.*

import elreno.ElrenoConfig
import elreno.module.media.view.RadioService
import elreno.util.LocalizedStringUtil
import elreno.util.ResourceUtil
import elreno.util.ViewDescriptorUtils
import elreno.view.described.ButtonListEntryView
import elreno.view.googleCard.ElrenoCardView

/**
 * CardView for actionable scoreboard ActionableEventDescriptor objects. The ActionableEventDescriptor
 * contains a potential [elreno.view.described.MultiFeaturedStatVersusView], text info (title, time, clock,
 * period, location) and up to two buttons at the bottom of the view
 */
class ActionableScoreboardCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ElrenoCardView<ActionableEventDescriptor>(context, attrs, defStyleAttr), LifecycleObserver, ServiceConnection, RadioService.OnRadioServiceStateChangedListener {

    /**
     * Set only in initialize, and only when the descriptor has a valid navigation; onCardClicked
     * runs it after the base class handling.
     */
    private var mOnClick: View.OnClickListener? = null
    private val mCallToActionColor: Int
    private var mRadioService: RadioService? = null
    /**
     * Holds the result of bindService. It prevents a second bind, gates the unbind in
     * onContextStopped, and must be true before setupNowPlayingBars changes any icon.
     */
    private var mServiceBound: Boolean = false
    /**
     * The validated button whose navigationType is PLAY_EPISODE, or null. Whether the service is
     * bound at all depends on it, and getPlayButton matches it against the two button views.
     */
    private var mPlayEpisodeButton: ButtonDescriptor? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.actionable_scoreboard_card, this)
        // The call-to-action color is read once here and reused for button tints and for restoring
        // the play icon.
        mCallToActionColor = ElrenoConfig.callToActionColor(context)
    }

    override fun onCardClicked() {
        super.onCardClicked()
        mOnClick?.onClick(this)
    }

    /**
     * Equality decides re-rendering, so an equal descriptor leaves the card as it is.
     */
    override fun shouldUpdate(newObject: ActionableEventDescriptor?, oldObject: ActionableEventDescriptor?): Boolean {
        return newObject != oldObject
    }

    override fun initialize() {
        findViewById<TextView>(R.id.sportTypeTextView).text = data.sportType
        findViewById<TextView>(R.id.venueTextView).text = data.location

        nonStatEventImage.setRetainImage(true)

        // Invalid buttons are replaced with null on the descriptor itself, so every later step
        // sees only buttons that passed validation.
        data.firstButton = validateButton(data.firstButton)
        data.secondButton = validateButton(data.secondButton)

        if (data.versus == null) {
            setupNonStatEvent()
        } else {
            data.versus?.let { setupStatEvent(it) }
        }

        // The first button wins, so if both buttons are PLAY_EPISODE only the first one gets the
        // now-playing animation.
        mPlayEpisodeButton =
            if (data.firstButton?.navigationType == NavigationType.PLAY_EPISODE) data.firstButton
            else if (data.secondButton?.navigationType == NavigationType.PLAY_EPISODE) data.secondButton
            else null

        mPlayEpisodeButton?.let {
            bindServiceIfContextIsValid()
        }

        when {
            // The first branch takes the second button when the first is null, so at least one
            // button must remain after validation.
            data.firstButton == null -> setupOneButtonState(data.secondButton!!)
            data.secondButton == null -> setupOneButtonState(data.firstButton!!)
            else -> {
                firstButton.init(data.firstButton, mCallToActionColor)
                secondButton.init(data.secondButton, mCallToActionColor)
                secondButton.visibility = View.VISIBLE
                buttonDivider.visibility = View.VISIBLE
            }
        }

        // Without a valid navigation, mOnClick keeps whatever value it already had.
        if (ViewDescriptorUtils.isValidNavigation(data)) {
            mOnClick = ViewDescriptorUtils.generateNavigation(context, data)
        }
    }

    private fun validateButton(button: ButtonDescriptor?): ButtonDescriptor? {
        if (!ViewDescriptorUtils.isValidButton(button)) {
            return null
        }
        return button

    }

    private fun bindServiceIfContextIsValid() {
        // Binding needs a LifecycleOwner context. The observer is registered so that ON_START
        // binds and ON_STOP unbinds, and binding happens here only if the owner is already at
        // least STARTED and the service is not bound yet.
        if (context is LifecycleOwner) {
            val serviceIntent = Intent(context, RadioService::class.java)

            val lifecycle = (context as LifecycleOwner).lifecycle
            lifecycle.addObserver(this)
            // The STARTED check stops a bind while the owner is stopped; the ON_START callback
            // performs the bind later.
            if (!mServiceBound && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                mServiceBound = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)
            }
        }
    }

    private fun setupOneButtonState(button: ButtonDescriptor) {
        firstButton.init(button, mCallToActionColor)
        secondButton.visibility = View.GONE
        buttonDivider.visibility = View.GONE
    }

    private fun setupStatEvent(metadata: VersusMetadata) {
        nonStatLayout.visibility = View.GONE
        statVersusView.visibility = View.VISIBLE
        nonStatEventTitle.visibility = View.GONE
        situationDivider.visibility = View.VISIBLE
        currentSituationLayout.visibility = View.VISIBLE

        // The versus is built here for init, and again inside the live or pregame setup for their
        // handlers.
        statVersusView.init(ViewDescriptorUtils.createVersusFromMetadata(metadata))
        if (data.live) {
            setupLiveState()
        } else {
            setupPregameState()
        }
    }

    private fun setupNonStatEvent() {
        nonStatLayout.visibility = View.VISIBLE
        statVersusView.visibility = View.GONE
        nonStatEventTitle.visibility = View.VISIBLE
        situationDivider.visibility = View.VISIBLE
        currentSituationLayout.visibility = View.VISIBLE

        if (data.live) {
            currentPeriod.visibility = View.VISIBLE
            futureTimeTextView.visibility = View.GONE
            // A live non-stat event has no clock, so the clock text is cleared and the period slot
            // shows the live label.
            clock.text = ""
            currentPeriod.text = context.getString(R.string.live_text)
        } else {
            currentPeriod.visibility = View.GONE
            futureTimeTextView.visibility = View.VISIBLE
            // Pregame shows the time in futureTimeTextView and the date in the clock view, the
            // same split as setupPregameState.
            futureTimeTextView.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.time)
            clock.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.date)
        }

        nonStatEventTitle.text = LocalizedStringUtil.getString(context, data.title)
        nonStatEventImage.loadExternalAsset(data.image?.externalLink)
    }

    private fun setupLiveState() {
        currentPeriod.visibility = View.VISIBLE
        futureTimeTextView.visibility = View.GONE

        // Falls back to the live label when period is null or empty; a period such as "Q3" is
        // shown as given.
        if (data.period.isNullOrEmpty()) {
            currentPeriod.text = context.getString(R.string.live_text)
        } else {
            currentPeriod.text = data.period
        }
        clock.text = data.clock
        data?.versus?.let {
            val versus = ViewDescriptorUtils.createVersusFromMetadata(it)
            statVersusView.handleEventLive(versus)
        }
    }

    private fun setupPregameState() {
        currentPeriod.visibility = View.GONE
        futureTimeTextView.visibility = View.VISIBLE
        futureTimeTextView.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.time)
        clock.text = ViewDescriptorUtils.generateDateTimeStringFromWrapper(context, data.date)

        data?.versus?.let {
            val versus = ViewDescriptorUtils.createVersusFromMetadata(it)
            statVersusView.handlePreGameEvent(versus)
        }
    }

    /**
     * Null descriptors are rejected before hasValidData is consulted.
     */
    override fun isValidObject(obj: ActionableEventDescriptor?): Boolean {
        return obj != null && obj.hasValidData()
    }

    override fun isClickable(): Boolean = true

    //---- Radio service callbacks ---//

    override fun onServiceConnected(name: ComponentName?, serviceBind: IBinder?) {
        // The cast requires the binder to be a RadioService.RadioBinder. PREPARING is passed so
        // the animation starts right away if this episode is already the current broadcast.
        val binder = serviceBind as RadioService.RadioBinder
        mRadioService = binder.getService()
        mRadioService?.addOnRadioServiceStateChangedListener(this)
        setupNowPlayingBars(RadioService.RadioServiceState.PREPARING)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Only the listener is removed; mRadioService and mServiceBound keep their values.
        mRadioService?.removeOnRadioServiceStateChangedListener(this)
    }

    override fun onStateChanged(state: RadioService.RadioServiceState) {
        setupNowPlayingBars(state)
    }

    private fun setupNowPlayingBars(state: RadioService.RadioServiceState) {
        if (mServiceBound && mRadioService != null) {
            mPlayEpisodeButton?.let {
                // Takes the "id" query parameter from the button's navigation URI, for example
                // "...?id=<uuid>". UUID.fromString throws if that value is null or not a UUID.
                val episodeId = Uri.parse(it.navigationValue).getQueryParameter("id")
                val serviceId = UUID.fromString(episodeId)

                // The animation runs only while this episode is the current broadcast and the
                // service is PLAYING or PREPARING. A null current broadcast makes equals return
                // false, which restores the normal icon.
                if (serviceId.equals(mRadioService?.currentBroadcast?.id) &&
                    (RadioService.RadioServiceState.PLAYING == state || RadioService.RadioServiceState.PREPARING == state)
                ) {
                    context?.let { ctx ->
                        ResourceUtil.buildDefaultAudioAnimation(ctx) {
                            animationCreationListener(it)
                        }
                    }
                } else {
                    stopAudioAnimation()
                }
            }
        }
    }

    private fun animationCreationListener(drawable: AnimationDrawable?) {
        // mPlayEpisodeButton is checked again because it may have changed between building the
        // drawable and delivering it.
        if (drawable != null && mPlayEpisodeButton != null) {
            getPlayButton()?.apply {
                setDrawable(drawable)
                drawable.start()
            }
        }
    }

    private fun stopAudioAnimation() {
        mPlayEpisodeButton?.let {
            // Restores the normal icon, tinted with the call-to-action color.
            getPlayButton()?.setDrawable(it, mCallToActionColor)
        }
    }

    private fun getPlayButton(): ButtonListEntryView? {
        if (mPlayEpisodeButton == null) {
            return null
        }
        // The view is found by comparing descriptors by equality; when neither button view holds
        // the play descriptor, nothing is updated.
        if (mPlayEpisodeButton == firstButton.buttonDescriptor) {
            return firstButton
        }
        if (mPlayEpisodeButton == secondButton.buttonDescriptor) {
            return secondButton
        }
        return null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onContextStarted() {
        // This rebinds after a stop, since onContextStopped cleared mServiceBound.
        mPlayEpisodeButton?.let {
            bindServiceIfContextIsValid()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onContextStopped() {
        // Unbinds only if this card holds a binding. Clearing the flag lets the next ON_START bind
        // again and stops setupNowPlayingBars from changing icons meanwhile.
        if (context != null && mServiceBound) {
            mRadioService?.removeOnRadioServiceStateChangedListener(this)
            context.unbindService(this)
            mServiceBound = false
        }
    }
}
