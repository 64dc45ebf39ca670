/*
 * Collects a name and an 11-digit mobile number, checks them, and posts them with the best stored
 * score to a server on a background thread. step records which screen's commands are live: 0 for
 * the input form, 3 while posting, 1 for the success form and 2 for the failure form. postForm
 * writes each field with writeUTF, then the score as an int, and on HTTP 200 reads one UTF string
 * as the result, which picks the success or failure form. owner and ui are dereferenced without
 * checks, so they must be assigned before any command arrives.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class UploadForm extends Form implements CommandListener {
    private int step;

    private Command backCommand;

    private Command submitCommand;

    private Command cancelCommand;

    cMidlet owner;

    GameScreen ui;

    Form resultForm;

    Alert errorForm;

    private TextField[] textFields;

    private String[] userInput;

    private String uploadResult;

    /**
     * Characters rejected in the name field.
     */
    char[] illegalCh;

    private HttpConnection con;

    private DataOutputStream dos;

    private DataInputStream dis;

    UploadForm(String title) {
        super(title);
        // The name field takes up to 16 characters; the phone field takes up to 11 with the
        // phone-number constraint.
        textFields = new TextField[] {new TextField("姓名", null, 16, TextField.ANY),
                new TextField("手机", null, 11, TextField.PHONENUMBER)};
        append(textFields[0]);
        append(textFields[1]);
        userInput = new String[textFields.length];
        addCommand(backCommand = new Command("返回", Command.BACK, 1));
        addCommand(submitCommand = new Command("提交", Command.OK, 1));
        setCommandListener(this);
        errorForm = new Alert(null);
        illegalCh = "<>&=%'\"\\/".toCharArray();
    }

    public void commandAction(Command c, Displayable d) {
        switch (step) {
            case 0:
                if (c == backCommand) {
                    ui.showScreen(0);
                } else if (c == submitCommand) {
                    // The thread below reads these copies from userInput.
                    for (int i = 0; i < userInput.length; i++) {
                        userInput[i] = textFields[i].getString();
                    }
                    try {
                        // Checks run name first, then phone; a failure shows an alert and breaks
                        // out of the switch with step still 0, so the user can edit and resubmit.
                        if (isEmpty(userInput[0])) {
                            showAlert("");
                            break;
                        }
                        if (containsForbiddenChar(userInput[0])) {
                            showAlert("");
                            break;
                        }
                        if (isEmpty(userInput[1])) {
                            showAlert("");
                            break;
                        }
                        if (isInvalidPhone(userInput[1])) {
                            showAlert("");
                            break;
                        }
                        // Best score, never below 0: bestScores of 120, 340 and 90 sends 340, and
                        // an empty array sends 0.
                        int maxScore = 0;
                        for (int i = 0; i < ui.bestScores.length; i++) {
                            if (ui.bestScores[i] > maxScore) {
                                maxScore = ui.bestScores[i];
                            }
                        }
                        // The local copy is final so the anonymous thread can capture it.
                        final int score = maxScore;
                        // The post runs on its own thread, so the display stays live meanwhile;
                        // the form's commands do nothing in step 3, until a result page shows.
                        step = 3;
                        new Thread() {
                            public void run() {
                                uploadResult = postForm(
                                        "http://upload.example:8080/HappyCampServer/HappyCamp/servlet/DataServlet",
                                        userInput, score);

                                // A null result covers both a non-200 reply and any exception in
                                // postForm.
                                if (uploadResult != null) {
                                    showSuccessScreen();
                                } else {
                                    showFailureScreen();
                                }
                            }
                        }.start();
                    } catch (Exception e) {
                        // Any exception during validation abandons the form and returns to ui
                        // screen 0.
                        System.out.println("upload input error: " + e);
                        ui.showScreen(0);
                    }
                }
                break;
            case 1:
                if (c == cancelCommand) {
                    ui.showScreen(1);
                }
                break;
            case 2:
                // Cancel on the failure form returns to this form with the entries kept, and
                // resetting step to 0 lets submit work again.
                if (c == cancelCommand) {
                    Display.getDisplay(owner).setCurrent(this);

                    step = 0;
                }
                break;
        }
    }

    private void showSuccessScreen() {
        resultForm = new Form("");

        resultForm.append("");
        resultForm.append("");

        // cancelCommand is replaced each time a result form is built, and commandAction compares
        // against the latest one.
        cancelCommand = new Command("", Command.OK, 2);
        resultForm.addCommand(cancelCommand);
        resultForm.setCommandListener(this);
        Display.getDisplay(owner).setCurrent(resultForm);

        step = 1;
    }

    public void showFailureScreen() {
        resultForm = new Form("");
        resultForm.append("");
        cancelCommand = new Command("", Command.OK, 2);
        resultForm.addCommand(cancelCommand);
        resultForm.setCommandListener(this);
        Display.getDisplay(owner).setCurrent(resultForm);
        step = 2;
    }

    private void showAlert(String str) {
        errorForm.setString(str);
        // The alert lasts 1000 milliseconds, after which the display returns to this form.
        errorForm.setTimeout(1000);
        Display.getDisplay(owner).setCurrent(errorForm, this);
    }

    private boolean isEmpty(String str) {
        if (str == null) {
            return true;
        }
        if (str.length() == 0) {
            return true;
        }
        return false;
    }

    private boolean containsForbiddenChar(String str) {
        // Compares every character against every entry of illegalCh and stops at the first match.
        for (int i = 0; i < str.length(); i++) {
            for (int j = 0; j < illegalCh.length; j++) {
                if (str.charAt(i) == illegalCh[j]) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isInvalidPhone(String str) {
        // Example: 15912345678 passes, while a 10-digit number or one starting 12 fails; only
        // length and prefix are checked, and the value is non-null because isEmpty runs first.
        if (str.length() != 11) {
            return true;
        }
        String temp = str.substring(0, 2);
        if ((!temp.equals("13")) && (!temp.equals("15")) && (!temp.equals("18"))) {
            return true;
        }
        return false;
    }

    public String getUploadResult() {
        return uploadResult;
    }

    public String postForm(String url, String[] data, int maxScore) {

        String result = null;
        try {
            HttpConnection conn = (HttpConnection) Connector.open(url);
            // The connection is kept in a field so closeStreams can close it.
            con = conn;
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("User-Agent",
                    "Profile/MIDP-1.0 Configuration/CLDC-1.0");
            conn.setRequestProperty("Content-Language", "");
            conn.setRequestProperty("Accept", "application/octet-stream");
            conn.setRequestProperty("Connection", "close");
            dos = conn.openDataOutputStream();
            for (int i = 0; i < data.length; i++) {
                dos.writeUTF(data[i]);
            }
            dos.writeInt(maxScore);
            // The request body is closed before the response code is read.
            dos.close();

            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                dis = new DataInputStream(conn.openInputStream());
                // Only the first UTF string of the reply is read.
                result = dis.readUTF();
            } else {
                dis = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dis = null;
        }
        // Streams are released whether the post succeeded or not.
        closeStreams();

        return result;
    }

    private void closeStreams() {
        // Errors while closing are ignored, and the fields are cleared regardless, ready for the
        // next post.
        try {
            if (dis != null) {
                dis.close();
            }
            if (con != null) {
                con.close();
            }
            if (dos != null) {
                dos.close();
            }
        } catch (Exception e) {
        }
        dis = null;
        con = null;
        dos = null;
    }

}
