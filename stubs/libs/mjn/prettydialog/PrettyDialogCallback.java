// Stand-in for PrettyDialog (com.github.mjn1369:prettydialog, not served): the click callback of
// the dialog's icon and buttons.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
