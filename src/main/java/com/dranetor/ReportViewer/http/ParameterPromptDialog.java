/*
 * Runs a modal, wizard-style dialog that steps through one page per logon or prompt info object,
 * then reports whether the user finished or cancelled. Callers add pages with addPage and then
 * call centerAndShow, which builds the layout and needs at least one page. The dialog observes
 * only the current page, so that page's validity enables or disables Next. On the last page Next
 * becomes Finish, which tells every page to apply its values before the dialog closes; isFinished
 * reports the outcome afterwards. Button and window actions are handled both by the older
 * handleEvent model and by listeners.
 */
package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.Utilities.ModalDialog;
import com.dranetor.Utilities.Environment;
import com.dranetor.Utilities.DialogOwner;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class ParameterPromptDialog extends ModalDialog implements InfoObserver {

    private ReportViewerStrings resources;
    /**
     * Holds InfoPanel objects in page order; a page's position here is also its card name and its
     * value of index.
     */
    private Vector panels;
    private static final int gap = 10;
    private Panel mainPanel;
    private Panel cardPanel;
    private CardLayout cardLayout;
    private Panel buttonPanel;
    private Button cancelButton;
    private Button previousButton;
    private Button nextButton;
    private Button helpButton;
    /**
     * True only after Finish; cancel and window close leave it false.
     */
    private boolean finished;
    /**
     * Zero-based position of the shown card; it changes only together with the card layout, so it
     * always names the visible page.
     */
    private int index;
    /**
     * The page this dialog is registered with as observer; it is replaced on each page change.
     */
    private InfoPanel currentPage;

    public ParameterPromptDialog(ReportViewerStrings resources, Frame frame, DialogOwner r) {
        super(frame, r, !Environment.isLegacyAwt());
        panels = new Vector();
        finished = false;
        index = 0;
        currentPage = null;
        this.resources = resources;
    }

    /**
     * Builds the layout first so that bounds() already holds the packed size used for centring.
     */
    public void centerAndShow() {
        buildLayout();
        Rectangle pRect = getParent().bounds();
        Rectangle wRect = bounds();
        // Centres on the parent: with the parent at x=100 and 800 wide and the dialog 300 wide, x
        // = 100 + 250 = 350; a dialog wider than a parent near the screen edge gives a negative x,
        // which is clamped to 0.
        int x = pRect.x + (pRect.width - wRect.width) / 2;
        if (x < 0) {
            x = 0;
        }
        int y = pRect.y + (pRect.height - wRect.height) / 2;
        if (y < 0) {
            y = 0;
        }
        move(x, y);
        if (!Environment.isLegacyAwt()) {
            // Registered only after buildLayout, because the listeners attach to buttons that
            // buildLayout creates.
            new ListenerRegistrar();
        }
        Environment.showWindow(this);
    }

    /**
     * Type tests run in this order, so an object matching more than one test gets the first panel
     * type that matches. An object matching none adds no page.
     */
    public void addPage(EM_Object info) {
        if (info instanceof APSLogonInfo) {
            panels.addElement(new APSLogonPanel(resources, (APSLogonInfo) info, this));
        } else if (info instanceof LogonInfo) {
            panels.addElement(new LogonPanel(resources, (LogonInfo) info, this));
        } else if (info instanceof PromptInfo) {
            panels.addElement(new ParameterValuePanel(resources, (PromptInfo) info, this));
        }
    }

    public void buildLayout() {
        // The title starts on page 1 of n, for example "<provideInfo> - 1<pageSeparator>3" for
        // three pages.
        setTitle((new StringBuffer()).append(resources.provideInfo).append(" - 1").append(resources.pageSeparator).append(panels.size()).toString());
        setLayout(new GridLayout(1, 1));
        setResizable(true);
        // panel with a margin around the pages and buttons
        mainPanel = new Panel() {

            public Insets getInsets() {
                return new Insets(gap, gap, gap, gap);
            }

        };
        mainPanel.setLayout(new BorderLayout(0, 10));
        add(mainPanel);
        // Cards must come before buttons: buildCards sets currentPage, and the next two lines read
        // it to set the initial state of Next and Help.
        buildCards();
        buildButtons();
        nextButton.enable(currentPage.computeValid());
        helpButton.enable(currentPage.hasHelp());
        pack();
    }

    private void buildButtons() {
        buttonPanel = new Panel();
        GridBagLayout gb = new GridBagLayout();
        buttonPanel.setLayout(gb);
        mainPanel.add("South", buttonPanel);
        helpButton = new Button(resources.helpButton);
        helpButton.disable();
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.VERTICAL;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 0.0D;
        c.weighty = 1.0D;
        c.insets = new Insets(0, 0, 0, 10);
        gb.setConstraints(helpButton, c);
        buttonPanel.add(helpButton);
        // A single page gets no Back button, and its Next button is labelled Finish at once.
        if (panels.size() > 1) {
            previousButton = new Button(resources.backButton);
            previousButton.disable();
            GridBagConstraints c2 = new GridBagConstraints();
            c2.fill = GridBagConstraints.VERTICAL;
            c2.anchor = GridBagConstraints.EAST;
            // Back is the only button with horizontal weight, so it takes the spare width; this
            // keeps Help at the left and pushes Back, Next and Cancel to the right.
            c2.weightx = 1.0D;
            c2.weighty = 1.0D;
            c2.insets = new Insets(0, 0, 0, 0);
            gb.setConstraints(previousButton, c2);
            buttonPanel.add(previousButton);
        }
        nextButton = new Button(panels.size() < 2 ? resources.finishButton : resources.nextButton);
        GridBagConstraints c1 = new GridBagConstraints();
        c1.fill = GridBagConstraints.VERTICAL;
        c1.anchor = GridBagConstraints.EAST;
        c1.weightx = 0.0D;
        c1.weighty = 1.0D;
        c1.insets = new Insets(0, 0, 0, 0);
        gb.setConstraints(nextButton, c1);
        buttonPanel.add(nextButton);
        cancelButton = new Button(resources.cancelButton);
        GridBagConstraints c0 = new GridBagConstraints();
        c0.fill = GridBagConstraints.VERTICAL;
        c0.anchor = GridBagConstraints.EAST;
        c0.weightx = 0.0D;
        c0.weighty = 1.0D;
        c0.insets = new Insets(0, 10, 0, 0);
        gb.setConstraints(cancelButton, c0);
        buttonPanel.add(cancelButton);
    }

    /**
     * Each page builds its contents before it is added as a card named by its index ("0", "1", and
     * so on), which moveToPage relies on to keep index in step with the shown card.
     */
    private void buildCards() {
        cardLayout = new CardLayout();
        cardPanel = new Panel();
        cardPanel.setLayout(cardLayout);
        int componentCount = panels.size();
        for (int i = 0; i < componentCount; i++) {
            InfoPanel ip = (InfoPanel) panels.elementAt(i);
            ip.buildContents();
            cardPanel.add(String.valueOf(i), ip);
        }
        cardLayout.first(cardPanel);
        mainPanel.add("Center", cardPanel);
        index = 0;
        currentPage = (InfoPanel) panels.elementAt(index);
        // Only the first page is observed at the start; moveToPage moves the observer registration
        // to each new page.
        currentPage.addObserver(this);
    }

    public boolean handleEvent(Event e) {
        // Closing the window counts as Cancel.
        if (e.target == this && e.id == Event.GOT_FOCUS) {
            // When the dialog gains focus, the focus passes to the input of the current page.
            focusCurrentPage();
        } else if (e.target == this && e.id == Event.WINDOW_DESTROY) {
            advance(false);
        } else if (e.target == cancelButton && e.id == Event.ACTION_EVENT) {
            advance(false);
        } else if (previousButton != null && e.target == previousButton
                && e.id == Event.ACTION_EVENT) {
            moveToPage(false);
        } else if (e.target == nextButton && e.id == Event.ACTION_EVENT) {
            advance(true);
        } else if (e.target == helpButton && e.id == Event.ACTION_EVENT) {
            showPageHelp();
        }
        // Every event, handled or not, is passed on to the superclass.
        return super.handleEvent(e);
    }

    /**
     * Finish lets every page apply its values through applyValues before closing. false
     * cancels.
     */
    public void advance(boolean next) {
        if (next) {
            // On the last page Next acts as Finish. All pages apply their values in page order,
            // including pages the user never changed, and only then does the dialog close as
            // finished. On any other page Next moves forward one page.
            if (index == panels.size() - 1) {
                for (int i = 0; i < panels.size(); i++) {
                    InfoPanel page = (InfoPanel) panels.elementAt(i);
                    page.applyValues();
                }

                finish(true);
            } else {
                moveToPage(true);
            }
        } else {
            finish(false);
        }
    }

    /**
     * The flag is stored before the owner is woken, so isFinished already reports the outcome when
     * the owner resumes.
     */
    private void finish(boolean finished) {
        this.finished = finished;
        setClosed(true);
        owner.wakeUp();
        Environment.hideWindow(this);
        Environment.refreshComponent(this);
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * No bounds check is made: Back is disabled on page 0 and Next on the last page finishes
     * instead of moving, so index stays between 0 and size-1. Example with three pages at index 1:
     * Next moves to index 2, the title becomes "... - 3<sep>3" and the button reads Finish.
     */
    private void moveToPage(boolean next) {
        if (next) {
            cardLayout.next(cardPanel);
            index++;
            if (previousButton != null) {
                previousButton.enable();
            }
        } else {
            cardLayout.previous(cardPanel);
            index--;
        }
        // Stops observing the old page, so validity changes on a hidden page can no longer toggle
        // Next.
        if (currentPage != null) {
            currentPage.removeObserver(this);
        }
        currentPage = (InfoPanel) panels.elementAt(index);
        currentPage.addObserver(this);
        // Next is enabled from the new page's own validity, not from the state left by the
        // previous page.
        nextButton.enable(currentPage.computeValid());
        helpButton.enable(currentPage.hasHelp());
        setTitle((new StringBuffer()).append(resources.provideInfo).append(" - ").append(index + 1).append(resources.pageSeparator).append(panels.size()).toString());
        // Back is enabled by any forward move and disabled again only on returning to the first
        // page.
        if (index == 0 && previousButton != null) {
            previousButton.disable();
        }
        if (index == panels.size() - 1) {
            nextButton.setLabel(resources.finishButton);
        } else {
            nextButton.setLabel(resources.nextButton);
        }
        Environment.refreshComponent(nextButton);
        Environment.refreshComponent(buttonPanel);
        // The container is revalidated because the Next label can change between Next and Finish,
        // and that can change the button's width.
        buttonPanel.getParent().validate();
        focusCurrentPage();
    }

    /**
     * Reads the page from panels at index, which always refers to the same page as currentPage.
     */
    protected void focusCurrentPage() {
        InfoPanel ip = (InfoPanel) panels.elementAt(index);
        ip.focusInput();
    }

    protected void showPageHelp() {
        InfoPanel ip = (InfoPanel) panels.elementAt(index);
        ip.showHelp();
    }

    /**
     * Called by the observed current page whenever its validity changes.
     */
    public void validChanged(InfoPanel source, boolean valid) {
        nextButton.enable(valid);
    }

    /**
     * Used only when not on legacy AWT; it routes the same actions as handleEvent through
     * listeners, with window closing treated as cancel.
     */
    class ListenerRegistrar {

        public ListenerRegistrar() {
            ParameterPromptDialog.this.addFocusListener(new FocusAdapter() {

                public void focusGained(FocusEvent e) {
                    focusCurrentPage();
                }

            });
            ParameterPromptDialog.this.addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent e) {
                    advance(false);
                }

            });
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    advance(false);
                }

            });
            if (previousButton != null) {
                previousButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        moveToPage(false);
                    }

                });
            }
            nextButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    advance(true);
                }

            });
            helpButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    showPageHelp();
                }

            });
        }
    }

}
