/*
 * Picks the flavor-specific variant of a shared string resource and returns it formatted. Screens
 * ask for one base id and get the wording for the current flavor. Context.getFlavorString does all
 * the work: it maps the base id through a per-id table of flavor keys, then formats with any
 * arguments. It reads the key from R.string.flavor_key once and keeps it in AppHelpers.cachedName.
 * The Fragment, BaseConfiguratorFragment and ActivityWrapper extensions only choose which Context
 * to use and delegate to it. The FlavorStrings object repeats them as static methods.
 * showTermsOfUseDialog uses the same lookup to decide whether a terms dialog is needed and to
 * label its buttons.
 */
package app.ui

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.listeners.BaseConfiguratorFragment
import app.ui2.ActivityWrapper
import app.util2.AppHelpers
import callbacks.ClickAction
import com.talrerel.quadenix.android.casabianca.R
import dialog.TermsOfUseDialog
import text.isBlankText

// Resolves resId to the current flavor's own variant when one exists, then formats it.
// The flavor key is read from resources once and cached in AppHelpers.cachedName.
fun Context.getFlavorString(@StringRes resId: Int, vararg formatArgs: Any): String {
  // Starts as the requested id and is replaced only when the id has a branch below and the flavor
  // key matches one of that branch's cases. In every other case the base resource is what gets
  // formatted. That includes any id with no branch and any key not listed for the id.
  var finalResId: Int = resId
  // Branches are chosen by the integer resource id, so the flavor key is read only for ids that
  // have variants; ids that fall to else never touch AppHelpers.cachedName or R.string.flavor_key.
  // Every branch repeats the same three-line key lookup before its own table. A new base id
  // therefore needs that preamble copied, while a new variant for an existing id needs only one
  // more case line.
  when (finalResId) {
    R.string.accessories -> {
      // The cached key wins over the resource. Whatever AppHelpers.cachedName holds is used,
      // including a value written by other code, and R.string.flavor_key is read only while the
      // cache is still null.
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      // Writes back only when the cache was empty, so the first call that reaches any branch fills
      // it and later calls skip the resource read. Context.getString never returns null, so after
      // this write the cache stays non-null unless other code clears it.
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      // Keys are compared as exact, case-sensitive strings, so a key with different casing or
      // extra spaces matches no case and keeps the base id. Example: a request for
      // R.string.accessories under one of the six keys listed here returns that flavor's own
      // accessories text. Under any other key it returns the shared R.string.accessories text.
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_accessories
        "variance" -> finalResId = R.string.variance_accessories
        "spacia" -> finalResId = R.string.spacia_accessories
        "maga" -> finalResId = R.string.maga_accessories
        "visio" -> finalResId = R.string.visio_accessories
        "monsieurmeuble" -> finalResId = R.string.monsieurmeuble_accessories
      }
    }
    // Two flavor keys have their own wording for this id; every other key keeps the base text.
    R.string.apply_everywhere -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "story" -> finalResId = R.string.story_apply_everywhere
        "tousalon" -> finalResId = R.string.tousalon_apply_everywhere
      }
    }
    // Two keys map to one shared variant, so both of those flavors show identical text. Listing a
    // further key on the same case line would give that flavor the same text too.
    R.string.banner_accessory_chooser -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "stressless", "stresslessgp" -> finalResId = R.string.stressless_banner_accessory_chooser
      }
    }
    // Three keys, each with its own subject resource. Any format arguments the caller passes are
    // applied to whichever id is finally chosen, not to the base id.
    R.string.cart_mail_subject -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "acova" -> finalResId = R.string.acova_cart_mail_subject
        "acovapro" -> finalResId = R.string.acovapro_cart_mail_subject
        "maga" -> finalResId = R.string.maga_cart_mail_subject
      }
    }
    // A single key swaps the catalog label; the same key also swaps the shades, gamepad_shades and
    // indicated_price texts below.
    R.string.catalog -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "monsieurmeuble" -> finalResId = R.string.monsieurmeuble_catalog
      }
    }
    // Only one key has a variant; catalog_choice below uses the same key, so that flavor gets both
    // catalog texts from its own resources.
    R.string.catalog_change -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "zehnder" -> finalResId = R.string.zehnder_catalog_change
      }
    }
    R.string.catalog_choice -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "zehnder" -> finalResId = R.string.zehnder_catalog_choice
      }
    }
    // Two keys share one variant, following the same pairing used by several project-related
    // branches further down.
    R.string.create_project -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "stressless", "stresslessgp" -> finalResId = R.string.stressless_create_project
      }
    }
    // Only one flavor key swaps the default login, to its autolog resource; every other flavor
    // returns the base R.string.default_login.
    R.string.default_login -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "mdm" -> finalResId = R.string.mdm_autolog_login
      }
    }
    // Uses the same single key as the default_login branch, so for that flavor both credentials
    // come from its autolog resources. For every other flavor both come from the base resources.
    R.string.default_password -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "mdm" -> finalResId = R.string.mdm_autolog_password
      }
    }
    // Three keys, each with its own label for the 3D display entry.
    R.string.display_in_3d -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "sofadreams" -> finalResId = R.string.sofadreams_display_in_3d
        "mdm" -> finalResId = R.string.mdm_display_in_3d
        "technilat" -> finalResId = R.string.technilat_display_in_3d
      }
    }
    // The same single key also has a variant in the no-space error branch below, so both accessory
    // errors switch together for that flavor.
    R.string.error_on_accessory -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "maga" -> finalResId = R.string.maga_error_on_accessory
      }
    }
    R.string.error_on_accessory_no_space -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "maga" -> finalResId = R.string.maga_error_on_accessory_no_space
      }
    }
    // Two keys; they are the same two used for the empty-project-name warning further down.
    R.string.error_project_invalid -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "cuircenter" -> finalResId = R.string.cuircenter_error_project_invalid
        "rb" -> finalResId = R.string.rb_error_project_invalid
      }
    }
    // Here the resource prefix differs from the flavor key that selects it, so this mapping can
    // only be found through the key written in the case, not through the resource name. The same
    // pairing recurs for gamepad_dimensions, gamepad_options, gamepad_switch_ar and
    // mail_generic_text.
    R.string.gamepad_add -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "harborlane" -> finalResId = R.string.luissilva_gamepad_add
      }
    }
    R.string.gamepad_dimensions -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "harborlane" -> finalResId = R.string.luissilva_gamepad_dimensions
      }
    }
    // One key; it also has variants for gamepad_options, gamepad_project, gamepad_send, mail_intro
    // and the contact-form sentences.
    R.string.gamepad_finish -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "artepy" -> finalResId = R.string.artepy_gamepad_finish
      }
    }
    // Nine cases, the most of any branch, each key with its own resource. One of them is the key
    // whose variant carries a different resource prefix.
    R.string.gamepad_options -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "harborlane" -> finalResId = R.string.luissilva_gamepad_options
        "ambiance" -> finalResId = R.string.ambiance_gamepad_options
        "artepy" -> finalResId = R.string.artepy_gamepad_options
        "variance" -> finalResId = R.string.variance_gamepad_options
        "spacia" -> finalResId = R.string.spacia_gamepad_options
        "tousalon" -> finalResId = R.string.tousalon_gamepad_options
        "visio" -> finalResId = R.string.visio_gamepad_options
        "agencelf" -> finalResId = R.string.agencelf_gamepad_options
        "technilat" -> finalResId = R.string.technilat_gamepad_options
      }
    }
    // Four cases over five keys, because two keys share a single variant.
    R.string.gamepad_project -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "artepy" -> finalResId = R.string.artepy_gamepad_project
        "rb" -> finalResId = R.string.rb_gamepad_project
        "cuircenter" -> finalResId = R.string.cuircenter_gamepad_project
        "stressless", "stresslessgp" -> finalResId = R.string.stressless_gamepad_project
      }
    }
    // Six keys, each with its own send label for the gamepad.
    R.string.gamepad_send -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_gamepad_send
        "artepy" -> finalResId = R.string.artepy_gamepad_send
        "variance" -> finalResId = R.string.variance_gamepad_send
        "spacia" -> finalResId = R.string.spacia_gamepad_send
        "leroymerlin" -> finalResId = R.string.leroymerlin_gamepad_send
        "visio" -> finalResId = R.string.visio_gamepad_send
      }
    }
    // One key; it matches the key used by the catalog and shades branches.
    R.string.gamepad_shades -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "monsieurmeuble" -> finalResId = R.string.monsieurmeuble_gamepad_shades
      }
    }
    R.string.gamepad_switch_ar -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "harborlane" -> finalResId = R.string.luissilva_gamepad_switch_ar
      }
    }
    // Six cases over seven keys; the last case covers two keys with one shared variant.
    R.string.help_3d_validate_send -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_help_3d_validate_send
        "variance" -> finalResId = R.string.variance_help_3d_validate_send
        "spacia" -> finalResId = R.string.spacia_help_3d_validate_send
        "leroymerlin" -> finalResId = R.string.leroymerlin_help_3d_validate_send
        "visio" -> finalResId = R.string.visio_help_3d_validate_send
        "stressless", "stresslessgp" -> finalResId = R.string.stressless_help_3d_validate_send
      }
    }
    // Only the two keys that share a variant in the branch above get a title variant; the other
    // five keep the base title while showing their own body text.
    R.string.help_3d_validate_send_title -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "stressless", "stresslessgp" -> finalResId = R.string.stressless_help_3d_validate_send_title
      }
    }
    // One key has its own help link; all others keep the base link.
    R.string.help_3d_weblink -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "acovapro" -> finalResId = R.string.acovapro_help_3d_weblink
      }
    }
    // Three keys, each with its own home label.
    R.string.home -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "acova" -> finalResId = R.string.acova_home
        "acovapro" -> finalResId = R.string.acovapro_home
        "sealy" -> finalResId = R.string.sealy_home
      }
    }
    // Three keys, each with its own price wording.
    R.string.indicated_price -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "casabianca" -> finalResId = R.string.casabianca_indicated_price
        "duvivier" -> finalResId = R.string.duvivier_indicated_price
        "monsieurmeuble" -> finalResId = R.string.monsieurmeuble_indicated_price
      }
    }
    R.string.mail_generic_text -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "harborlane" -> finalResId = R.string.luissilva_mail_generic_text
      }
    }
    // Two keys; both also appear in the send_by_mail branch, where they share one resource.
    R.string.mail_header -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "lmdc" -> finalResId = R.string.lmdc_mail_header
        "maga" -> finalResId = R.string.maga_mail_header
      }
    }
    // Six keys, each with its own mail introduction.
    R.string.mail_intro -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_mail_intro
        "artepy" -> finalResId = R.string.artepy_mail_intro
        "variance" -> finalResId = R.string.variance_mail_intro
        "spacia" -> finalResId = R.string.spacia_mail_intro
        "maga" -> finalResId = R.string.maga_mail_intro
        "visio" -> finalResId = R.string.visio_mail_intro
      }
    }
    // One key; it is one of the six that also swap mail_intro above.
    R.string.mail_intro_bis -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "visio" -> finalResId = R.string.visio_mail_intro_bis
      }
    }
    // my_project, project, projects, sentence_project_needs_creation and tuto_project_title each
    // use the same three cases over four keys. Those flavors get a variant for every one of these
    // project texts.
    R.string.my_project -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "rb" -> finalResId = R.string.rb_my_project
        "cuircenter" -> finalResId = R.string.cuircenter_my_project
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_my_project
      }
    }
    R.string.no_accessory -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "maga" -> finalResId = R.string.maga_no_accessory
      }
    }
    R.string.project -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "rb" -> finalResId = R.string.rb_project
        "cuircenter" -> finalResId = R.string.cuircenter_project
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_project
      }
    }
    R.string.projects -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "rb" -> finalResId = R.string.rb_projects
        "cuircenter" -> finalResId = R.string.cuircenter_projects
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_projects
      }
    }
    // One key; it also has variants for sentence_ar_searching and tuto_option_text.
    R.string.screen_shot -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "piscinesibiza" -> finalResId = R.string.piscinesibiza_screen_shot
      }
    }
    R.string.screenshot_mail_subject -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "bobochic" -> finalResId = R.string.bobochic_screenshot_mail_subject
      }
    }
    // One key has its own wording for this entry.
    R.string.see_at_home -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "sofadreams" -> finalResId = R.string.sofadreams_see_at_home
      }
    }
    // Three keys, each with its own website label.
    R.string.see_on_website -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "cetih" -> finalResId = R.string.cetih_see_on_website
        "leroymerlin" -> finalResId = R.string.leroymerlin_see_on_website
        "acovapro" -> finalResId = R.string.acovapro_see_on_website
      }
    }
    // Five keys, each with its own send label.
    R.string.send -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_send
        "variance" -> finalResId = R.string.variance_send
        "spacia" -> finalResId = R.string.spacia_send
        "leroymerlin" -> finalResId = R.string.leroymerlin_send
        "visio" -> finalResId = R.string.visio_send
      }
    }
    // One key gets its own variant. Two other keys are both sent to R.string.send_to_store, a
    // resource without a flavor prefix, so those two flavors show the same text.
    R.string.send_by_mail -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "sofadreams" -> finalResId = R.string.sofadreams_send_by_mail
        "lmdc" , "maga" -> finalResId = R.string.send_to_store
      }
    }
    // Four keys, each with its own prompt.
    R.string.sentence_ar_needs_click -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_sentence_ar_needs_click
        "variance" -> finalResId = R.string.variance_sentence_ar_needs_click
        "spacia" -> finalResId = R.string.spacia_sentence_ar_needs_click
        "visio" -> finalResId = R.string.visio_sentence_ar_needs_click
      }
    }
    // Two cases over three keys, because two keys share the last variant.
    R.string.sentence_ar_searching -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "piscinesibiza" -> finalResId = R.string.piscinesibiza_sentence_ar_searching
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_sentence_ar_searching
      }
    }
    // The same single key swaps both the start and end sentences of the contact-form mail, so that
    // flavor's mail is framed entirely by its own texts.
    R.string.sentence_contact_form_mail_end -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "artepy" -> finalResId = R.string.artepy_sentence_contact_form_mail_end
      }
    }
    R.string.sentence_contact_form_mail_start -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "artepy" -> finalResId = R.string.artepy_sentence_contact_form_mail_start
      }
    }
    R.string.sentence_ecotax -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "maga" -> finalResId = R.string.maga_sentence_ecotax
      }
    }
    // One of the three cases maps to a resource whose name does not end in this base name. A
    // flavor's variant therefore cannot always be found by joining its key and the base id.
    R.string.sentence_help_home -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "bobochic" -> finalResId = R.string.bobochic_sentence_game
        "rb" -> finalResId = R.string.rb_sentence_help_home
        "highpoint" -> finalResId = R.string.highpoint_sentence_help_home
      }
    }
    // Two keys share one variant.
    R.string.sentence_price_info -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_sentence_price_info
      }
    }
    R.string.sentence_project_needs_creation -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "rb" -> finalResId = R.string.rb_sentence_project_needs_creation
        "cuircenter" -> finalResId = R.string.cuircenter_sentence_project_needs_creation
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_sentence_project_needs_creation
      }
    }
    // One key; it also has variants for web_link and website_in_menu.
    R.string.sentence_store_feedback_message -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "quatrepieds" -> finalResId = R.string.quatrepieds_sentence_store_feedback_message
      }
    }
    // One key has its own wording for this sentence.
    R.string.sentence_sync_for_view_all -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "rb" -> finalResId = R.string.rb_sentence_sync_for_view_all
      }
    }
    R.string.sentence_warning_empty_project_name -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "cuircenter" -> finalResId = R.string.cuircenter_sentence_warning_empty_project_name
        "rb" -> finalResId = R.string.rb_sentence_warning_empty_project_name
      }
    }
    // Two keys; they are the same two that have variants for apply_everywhere.
    R.string.shade_tools -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "story" -> finalResId = R.string.story_shade_tools
        "tousalon" -> finalResId = R.string.tousalon_shade_tools
      }
    }
    R.string.shades -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "monsieurmeuble" -> finalResId = R.string.monsieurmeuble_shades
      }
    }
    // One key; it is the same key that swaps the default login and password.
    R.string.synchronization -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "mdm" -> finalResId = R.string.mdm_synchronization
      }
    }
    // Two keys, each with its own label.
    R.string.trends -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "leroymerlin" -> finalResId = R.string.leroymerlin_trends
        "tujague" -> finalResId = R.string.tujague_trends
      }
    }
    // Five keys, each with its own option text.
    R.string.tuto_option_text -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_tuto_option_text
        "variance" -> finalResId = R.string.variance_tuto_option_text
        "spacia" -> finalResId = R.string.spacia_tuto_option_text
        "piscinesibiza" -> finalResId = R.string.piscinesibiza_tuto_option_text
        "visio" -> finalResId = R.string.visio_tuto_option_text
      }
    }
    // Five keys; they overlap with tuto_option_text but are not the same set, so one flavor here
    // and one there show a base text beside a flavor-specific one.
    R.string.tuto_option_title -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "ambiance" -> finalResId = R.string.ambiance_tuto_option_title
        "variance" -> finalResId = R.string.variance_tuto_option_title
        "spacia" -> finalResId = R.string.spacia_tuto_option_title
        "maga" -> finalResId = R.string.maga_tuto_option_title
        "visio" -> finalResId = R.string.visio_tuto_option_title
      }
    }
    R.string.tuto_project_title -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "rb" -> finalResId = R.string.rb_tuto_project_title
        "cuircenter" -> finalResId = R.string.cuircenter_tuto_project_title
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_tuto_project_title
      }
    }
    // Two keys share one variant, and the same two share the title variant below.
    R.string.videos -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_videos
      }
    }
    R.string.videos_title -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "stresslessgp", "stressless" -> finalResId = R.string.stressless_videos_title
      }
    }
    // Seven keys, each with its own link resource; a flavor that is not listed gets the base
    // R.string.web_link.
    R.string.web_link -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "poldem" -> finalResId = R.string.poldem_web_link
        "quatrepieds" -> finalResId = R.string.quatrepieds_web_link
        "rb" -> finalResId = R.string.rb_web_link
        "mdm" -> finalResId = R.string.mdm_web_link
        "lmdc" -> finalResId = R.string.lmdc_web_link
        "cuircenter" -> finalResId = R.string.cuircenter_web_link
        "bobochic" -> finalResId = R.string.bobochic_web_link
      }
    }
    // Every key here also appears in web_link, which adds one more. That extra flavor gets its own
    // link but keeps the base menu label.
    R.string.website_in_menu -> {
      var cachedName = AppHelpers.cachedName
      cachedName = cachedName ?: getString(R.string.flavor_key)
      if (AppHelpers.cachedName == null) AppHelpers.cachedName = cachedName
      when (cachedName) {
        "poldem" -> finalResId = R.string.poldem_website_in_menu
        "quatrepieds" -> finalResId = R.string.quatrepieds_website_in_menu
        "rb" -> finalResId = R.string.rb_website_in_menu
        "lmdc" -> finalResId = R.string.lmdc_website_in_menu
        "cuircenter" -> finalResId = R.string.cuircenter_website_in_menu
        "bobochic" -> finalResId = R.string.bobochic_website_in_menu
      }
    }
    else -> {
    }
  }
  // With no arguments the resource is returned as stored, with no format processing, so a literal
  // percent sign stays as is. With arguments it is passed through String.format. A variant must
  // accept the same arguments as its base string: a placeholder without an argument throws, while
  // extra arguments are ignored.
  val string: String = when {
    formatArgs.isEmpty() -> {
getString(finalResId)
    }
    else -> getString(finalResId, *formatArgs)
  }
  return string
}

/**
 * The !! throws NullPointerException when the fragment has no context, that is, before it is
 * attached or after it is detached.
 */
fun Fragment.getFragmentString(@StringRes resId: Int, vararg args: Any): String =
  context!!.getFlavorString(resId, *args)

/**
 * Resolves against baseActivity rather than the fragment's own context; the !! throws when
 * baseActivity is null.
 */
fun BaseConfiguratorFragment.getActivityString(@StringRes resId: Int, vararg args: Any): String =
  baseActivity!!.getFlavorString(resId, *args)

/**
 * Resolves against the wrapper's activity property, with the same flavor mapping as every other
 * entry point.
 */
fun ActivityWrapper.getHostString(@StringRes resId: Int, vararg args: Any): String =
  activity.getFlavorString(resId, *args)

/**
 * Returns false without touching the FragmentManager when isBlankText reports the company name as
 * blank. Returns true once a dialog is shown or already present. This id has no branch in
 * getFlavorString, so the check reads the base resource of the current build.
 */
fun showTermsOfUseDialog(context: Context, fm: FragmentManager, clickListener: ClickAction, forceEnableValidButton: Boolean): Boolean =
  if (context.getFlavorString(R.string.terms_of_use_company_name).isBlankText())
    false
  else {
    // Reuses a dialog already registered under the tag, so repeated calls or a recreated screen do
    // not stack a second one. A reused dialog keeps the title and buttons it was created with,
    // whatever forceEnableValidButton is on this call. Any other fragment type under that tag
    // makes the cast throw ClassCastException. A new dialog gets accept and refuse buttons when
    // forceEnableValidButton is true, and only a close button when it is false.
    val dialog: TermsOfUseDialog = fm.findFragmentByTag("TermsOfUseDialog") as TermsOfUseDialog?
      ?: TermsOfUseDialog.newInstance(
        title = context.getFlavorString(R.string.cgu),
        positiveText = context.getFlavorString(if (forceEnableValidButton) R.string.accept else R.string.close),
        negativeText = if (!forceEnableValidButton) null else context.getFlavorString(R.string.refuse),
        forceEnable = forceEnableValidButton
      ).also { it.show(fm, "TermsOfUseDialog") }
    // Set on both paths, after the dialog has been found or created, so a reused dialog reports
    // clicks to this caller's listener.
    dialog.clickListener = clickListener
    true
  }

/**
 * The functions above under the object form some callers use (FlavorStrings.getFlavorString(context,
 * id), FlavorStrings.get(fragment, id)...): each one calls the function above, so both forms resolve
 * strings the same way.
 */
object FlavorStrings {
  @JvmStatic
  fun getFlavorString(context: Context?, @StringRes resId: Int, vararg formatArgs: Any): String =
    context!!.getFlavorString(resId, *formatArgs)

  /**
   * Takes a non-null Context, so no null check is needed before the lookup.
   */
  @JvmStatic
  fun get(context: Context, @StringRes resId: Int, vararg formatArgs: Any): String =
    context.getFlavorString(resId, *formatArgs)

  /**
   * get, getString and getFragmentString with a Fragment all reach the same extension, so they
   * fail in the same way on a detached fragment.
   */
  @JvmStatic
  fun get(fragment: Fragment, @StringRes resId: Int, vararg args: Any): String =
    fragment.getFragmentString(resId, *args)

  @JvmStatic
  fun getString(fragment: Fragment, @StringRes resId: Int, vararg args: Any): String =
    fragment.getFragmentString(resId, *args)

  @JvmStatic
  fun getFragmentString(fragment: Fragment, @StringRes resId: Int, vararg args: Any): String =
    fragment.getFragmentString(resId, *args)

  /**
   * Resolves against the fragment's baseActivity, not its own context.
   */
  @JvmStatic
  fun getActivityString(fragment: BaseConfiguratorFragment, @StringRes resId: Int, vararg args: Any): String =
    fragment.getActivityString(resId, *args)

  /**
   * Goes through the wrapper's activity, like the getHostString extension.
   */
  @JvmStatic
  fun getHostString(wrapper: ActivityWrapper, @StringRes resId: Int, vararg args: Any): String =
    wrapper.getHostString(resId, *args)

  /**
   * The call is package-qualified because, inside this object, an unqualified showTermsOfUseDialog
   * with these arguments would resolve to this member and call itself without end.
   */
  @JvmStatic
  fun showTermsOfUseDialog(context: Context, fm: FragmentManager, clickListener: ClickAction, forceEnableValidButton: Boolean): Boolean =
    app.ui.showTermsOfUseDialog(context, fm, clickListener, forceEnableValidButton)
}
