/*
 * Fills the menu's bound view holder in a single pass. It sets the grid's column count and
 * heading, adds the project input fields with a prefilled name and tag suggestions, and then
 * creates the buttons for the menu type in placement order, using setupGrid between groups. At the
 * end it enables or disables the eraser from the base capture's mask and runs
 * ProjectMenuViewUpdate on the holder. Button creation requires a ready view binding, so this runs
 * only after the fragment has bound its layout.
 */
package com.talrerel.quadenix.android.activities.fragments.visualization

import android.view.LayoutInflater
import app.ui.ProjectInputFields
import app.ui.getHostString
import visualization.ProjectMenuClickListener
import visualization.ProjectMenuActionListener
import visualization.ProjectNameFocusListener
import com.talrerel.quadenix.android.casabianca.R
import dialog.RatingTrackingClickListener
import dialog.TrackingClickListener

class ToolProjectMenuSetup(
    private val columnCount: Int, private val projectMenu: ToolProjectMenu,
    private val inflater: LayoutInflater, private val extendedControls: Boolean
) : (ToolProjectMenu.MenuViewHolder) -> Unit {

    override fun invoke(viewHolder: ToolProjectMenu.MenuViewHolder) {
        // Same value onCreateView chose: 1 or 2.
        viewHolder.menuContainer.columnCount = columnCount
        // Edition menus show the edit heading; the creation menu shows the create-project heading
        // read through the holder.
        val headingTitleId =
            if (ToolProjectMenu.menuTypeOf(projectMenu).isEdition) projectMenu.getString(R.string.edit) else viewHolder.getHostString(
                R.string.create_project
            )
        viewHolder.titleInput.setTabletMode(viewHolder.isTablet, false)
        viewHolder.titleInput.setTitle(headingTitleId, false)
        var projectName = ToolProjectMenu.getProjectState(projectMenu).project.name()

        // An empty project name falls back to the default name resource, so the name field is
        // never prefilled blank.
        if (projectName.isEmpty()) {
            projectName = viewHolder.getHostString(R.string.my_project)
        }

        val project = ToolProjectMenu.getProjectState(projectMenu).project
        // The boolean argument is true only for the creation menu.
        ProjectInputFields.addFields(
            project, viewHolder.editTexts,
            viewHolder.topInputsContainer,
            !ToolProjectMenu.menuTypeOf(projectMenu).isEdition,
            ProjectNameFocusListener(projectMenu, 0)
        )

        // prefill the name.
        viewHolder.editTexts[ProjectInputFields.InputType.NAME]?.setText(projectName)
        // Subscriptions go into the fragment's room holder registry, so their lifetime follows
        // that registry rather than this setup object.
        ProjectInputFields.subscribeTagSuggestions(
            ToolProjectMenu.getRoomHolder(projectMenu),
            viewHolder.context,
            project,
            viewHolder.editTexts,
            ToolProjectMenu.getToolbarController(projectMenu)
        )

        // Starts the placement cursor at the top-left cell before any button is added.
        viewHolder.columnCount = columnCount
        viewHolder.rowIndex = 0
        viewHolder.columnIndex = 0
        // Covers all four menu types, so every type gets at least one button.
        when (ToolProjectMenu.menuTypeOf(projectMenu)) {
            ToolProjectMenu.MenuType.CREATION -> {
                // Creation has a single column, so the save button fills the row.
                viewHolder.saveView = ToolProjectMenu.createMenuButton(
                    projectMenu, inflater, viewHolder.menuContainer,
                    R.drawable.ic_action_add, R.string.save, columnCount, false
                ).apply {
                    setOnClickListener(ProjectMenuClickListener(projectMenu, 1))
                }
            }
            // With extended controls and two columns: new word and duplicate, then a divider, then
            // reset and delete. Without them, in one column: duplicate and then delete. Each
            // button spans 1 column.
            ToolProjectMenu.MenuType.EDITION_ROOM -> {
                if (extendedControls) {
                    viewHolder.newWordView = ToolProjectMenu.createMenuButton(
                        projectMenu,
                        inflater,
                        viewHolder.menuContainer,
                        R.drawable.ic_action_add,
                        R.string.new_word,
                        1,
                        false
                    ).apply {
                        setOnClickListener(ProjectMenuActionListener(projectMenu, 1))
                    }
                }
                viewHolder.duplicateView = ToolProjectMenu.createMenuButton(
                    projectMenu,
                    inflater,
                    viewHolder.menuContainer,
                    R.drawable.ic_action_duplicate,
                    R.string.duplicate,
                    1,
                    false
                ).apply {
                    setOnClickListener(ProjectMenuClickListener(projectMenu, 2))
                }
                if (extendedControls) {
                    ToolProjectMenu.setupGrid(projectMenu, viewHolder.menuContainer)
                    viewHolder.resetButtonView = ToolProjectMenu.createMenuButton(
                        projectMenu,
                        inflater,
                        viewHolder.menuContainer,
                        R.drawable.ic_action_reset,
                        R.string.empty,
                        1,
                        false
                    ).apply {
                        setOnClickListener(ProjectMenuActionListener(projectMenu, 2))
                    }
                }
                viewHolder.deleteButton = ToolProjectMenu.createMenuButton(
                    projectMenu,
                    inflater,
                    viewHolder.menuContainer,
                    2131230938,
                    R.string.delete,
                    1,
                    false
                ).apply {
                    setOnClickListener(ProjectMenuClickListener(projectMenu, 3))
                }
            }
            // Capture menu in two columns: verticality, a divider, then mask drawing; with the
            // resource flag on, it adds line drawing, another divider and a full-width eraser.
            ToolProjectMenu.MenuType.EDITION_CAPTURE -> {
                viewHolder.verticalityView = ToolProjectMenu.createMenuButton(
                    projectMenu,
                    inflater,
                    viewHolder.menuContainer,
                    2131230966,
                    R.string.correct_verticality,
                    1,
                    false
                ).apply {
                    setOnClickListener(TrackingClickListener.VERTICALITY_BEGIN)
                }
                ToolProjectMenu.setupGrid(projectMenu, viewHolder.menuContainer)
                viewHolder.drawingEditor = ToolProjectMenu.createMenuButton(
                    projectMenu, inflater, viewHolder.menuContainer,
                    2131230947, R.string.draw_mask, 1, false
                ).apply {
                    setOnClickListener(RatingTrackingClickListener.DRAWING_BEGIN_ALT)
                }
                // Read from resources at setup time, so it can differ per resource configuration.
                if (viewHolder.resources.getBoolean(R.bool.enable_rd_functionnalities)) {
                    viewHolder.drawLinesView = ToolProjectMenu.createMenuButton(
                        projectMenu,
                        inflater,
                        viewHolder.menuContainer,
                        2131230945,
                        R.string.draw_lines,
                        1,
                        false
                    ).apply {
                        setOnClickListener(TrackingClickListener.LINE_EDITOR_BEGIN_ALT)
                    }

                    ToolProjectMenu.setupGrid(projectMenu, viewHolder.menuContainer)
                    // Spans columnCount, here 2, so the eraser takes a whole row.
                    viewHolder.eraseView = ToolProjectMenu.createMenuButton(
                        projectMenu,
                        inflater,
                        viewHolder.menuContainer,
                        2131230941,
                        R.string.erase,
                        columnCount,
                        false
                    )
                    viewHolder.eraseView!!.setOnClickListener(RatingTrackingClickListener.ERASER_FIX_ALT)
                }
            }
            // Whitepage menu: duplicate and delete, a divider, then change picture. The resource
            // flag then chooses between the full drawing set with a full-width eraser and a single
            // mask-editor button.
            ToolProjectMenu.MenuType.EDITION_WHITEPAGE -> {
                viewHolder.duplicateView = ToolProjectMenu.createMenuButton(
                    projectMenu,
                    inflater,
                    viewHolder.menuContainer,
                    R.drawable.ic_action_duplicate,
                    R.string.duplicate,
                    1,
                    false
                ).apply {
                    setOnClickListener(ProjectMenuActionListener(projectMenu, 0))
                }
                viewHolder.deleteButton = ToolProjectMenu.createMenuButton(
                    projectMenu,
                    inflater,
                    viewHolder.menuContainer,
                    2131230938,
                    R.string.delete,
                    1,
                    false
                ).apply {
                    setOnClickListener(ProjectMenuClickListener(projectMenu, 0))
                }
                ToolProjectMenu.setupGrid(projectMenu, viewHolder.menuContainer)
                viewHolder.changePictureView = ToolProjectMenu.createMenuButton(
                    projectMenu,
                    inflater,
                    viewHolder.menuContainer,
                    2131230972,
                    R.string.change_picture,
                    1,
                    false
                ).apply {
                    setOnClickListener(TrackingClickListener.WHITEPAGE_BEGIN)
                }
                if (viewHolder.resources.getBoolean(R.bool.enable_rd_functionnalities)) {
                    ToolProjectMenu.setupGrid(projectMenu, viewHolder.menuContainer)
                    viewHolder.drawingEditor = ToolProjectMenu.createMenuButton(
                        projectMenu, inflater, viewHolder.menuContainer,
                        2131230947, R.string.draw_mask, 1, false
                    ).apply {
                        setOnClickListener(RatingTrackingClickListener.DRAWING_BEGIN)
                    }
                    viewHolder.drawLinesView = ToolProjectMenu.createMenuButton(
                        projectMenu,
                        inflater,
                        viewHolder.menuContainer,
                        2131230945,
                        R.string.draw_lines,
                        1,
                        false
                    ).apply {
                        setOnClickListener(TrackingClickListener.LINE_EDITOR_BEGIN)
                    }
                    ToolProjectMenu.setupGrid(projectMenu, viewHolder.menuContainer)
                    viewHolder.eraseView = ToolProjectMenu.createMenuButton(
                        projectMenu,
                        inflater,
                        viewHolder.menuContainer,
                        2131230941,
                        R.string.erase,
                        columnCount,
                        false
                    )
                    viewHolder.eraseView!!.setOnClickListener(RatingTrackingClickListener.ERASER_FIX)
                } else {
                    viewHolder.drawingEditor = ToolProjectMenu.createMenuButton(
                        projectMenu,
                        inflater,
                        viewHolder.menuContainer,
                        2131230947,
                        R.string.draw_mask,
                        1,
                        false
                    ).apply {
                        setOnClickListener(TrackingClickListener.MASK_EDITOR_BEGIN)
                    }
                }
            }
        }
        // Null when no eraser was built, as in creation, room menus or when the flag is off, so
        // the check is skipped.
        val eraseView = viewHolder.eraseView
        if (eraseView != null) {
            val baseCapture = ToolProjectMenu.getProjectState(projectMenu).project.environment().currentBaseCapture()
            // With no base capture, the eraser keeps its default enabled state; otherwise it is
            // enabled only when the capture's mask is valid.
            if (baseCapture != null) {
                eraseView.isEnabled = baseCapture.mask().isValid()
            }
        }
        // Runs last so the update sees every button built above.
        ToolProjectMenu.runOnView(projectMenu, ProjectMenuViewUpdate)
    }
}
