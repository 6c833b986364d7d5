/*
 * Hand-written stand-in for the view properties that the retired Kotlin Android Extensions plugin
 * generated for layout actionable_scoreboard_card: each looks its view up by id.
 */
package kotlinx.android.synthetic.main.actionable_scoreboard_card.view

import android.view.View
import android.widget.TextView

import com.sportinginnovations.elreno.core.R

import elreno.view.AssetImageView
import elreno.view.described.ButtonListEntryView
import elreno.view.described.MultiFeaturedStatVersusView

/**
 * Each access searches the receiver's hierarchy again with no caching, and a null result fails the
 * non-null return type instead of returning null.
 */
val View.nonStatLayout: View get() = findViewById(R.id.nonStatLayout)
val View.nonStatEventTitle: TextView get() = findViewById(R.id.nonStatEventTitle)
val View.nonStatEventImage: AssetImageView get() = findViewById(R.id.nonStatEventImage)
val View.statVersusView: MultiFeaturedStatVersusView get() = findViewById(R.id.statVersusView)
val View.situationDivider: View get() = findViewById(R.id.situationDivider)
val View.currentSituationLayout: View get() = findViewById(R.id.currentSituationLayout)
val View.currentPeriod: TextView get() = findViewById(R.id.currentPeriod)
val View.clock: TextView get() = findViewById(R.id.clock)
val View.futureTimeTextView: TextView get() = findViewById(R.id.futureTimeTextView)
val View.firstButton: ButtonListEntryView get() = findViewById(R.id.firstButton)
val View.secondButton: ButtonListEntryView get() = findViewById(R.id.secondButton)
val View.buttonDivider: View get() = findViewById(R.id.buttonDivider)
