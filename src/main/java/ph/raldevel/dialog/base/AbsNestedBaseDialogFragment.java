package ph.raldevel.dialog.base;

import ph.raldevel.fragment.base.AbsNestedBaseFragment;

/**
 * Base for the pages inside a pop-up menu dialog: the same service, socket and connection updates
 * and selection call as the nested screens, so it is their base under the name the dialog pages use.
 */
public abstract class AbsNestedBaseDialogFragment extends AbsNestedBaseFragment {
}
