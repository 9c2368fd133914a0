/*
 * The main window of a skill level planner. It reads skill data from a file, lets the user pick a
 * faction, class and mode, and creates or loads a SkillPlan that is shown in a table. Selecting a
 * table row fills the lower pane with the skills available at that row's level, and a second tab
 * lists the chosen class's skills grouped by type. The window state rests on three fields:
 * _skillPlan, _skillPlanFile and _allSkills. After each change to them, checkButtons recomputes
 * which controls are enabled and what the title says. Combo listeners form a chain: the faction
 * rebuilds the class list, and the class or mode rebuilds the class skill tabs.
 */
package rendarix;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import rendarix.details.SkillLevels;
import rendarix.details.SkillPlan;
import rendarix.details.SkillPlanRow;
import rendarix.details.Skills;
import rendarix.details.SkillsCollection;
import rendarix.enums.Classes;
import rendarix.enums.Factions;
import rendarix.enums.Modes;
import rendarix.enums.SkillTypes;
import rendarix.utils.FormControl;

/**
 * The frame owns every control and all planner state, and its private handlers change that state
 * only on the Swing event thread.
 */
public class LevelPlanner extends JFrame {
	
	/**
	 * Serial UID number
	 */
	private static final long serialVersionUID = -4939558506087104521L;
	
	/**
	 * Icon file name handed to FormControl.create, together with the "./" base directory, when the
	 * window first opens.
	 */
	private static final String _iconFile = "planner.png";
	
	/**
	 * Set only in formWindowOpened. getSkillPlanFile reads and writes its "InitialDir" extra, so
	 * the file dialogs can only be used once the window-opened event has fired.
	 */
	private FormControl _control;
	
	/**
	 * Assigned in setup as a path relative to the working directory. It is tested by skillsOk,
	 * read by getSkillsCollection and passed to the skills editor.
	 */
	private String _skillsCollectionFile;
	
	/**
	 * A null value means there is no plan. checkButtons, showAvailableSkills and printing all
	 * branch on it.
	 */
	private SkillPlan _skillPlan;
	
	/**
	 * A null value means the plan has not yet been saved or loaded. savePlan then asks for a name,
	 * and the window title shows "new plan".
	 */
	private String _skillPlanFile;
	
	/**
	 * Created once in setupControls and never replaced. Plans are swapped in through setSkillPlan,
	 * so the column widths and editors set on the table's columns stay in place.
	 */
	private SkillPlanTableModel _skillPlanTableModel;
	
	/**
	 * Skill data read from the skills file. It stays null when reading fails, and in that case
	 * createPlan and loadPlan return without doing anything.
	 */
	private SkillsCollection _allSkills;
	
	/**
	 * Lower pane of the plan split. It starts from an empty collection and is refilled each time
	 * the selected row changes.
	 */
	private AvailableSkillDisplay _pnlSkills;



	/** Creates new form LevelPlanner */
	public LevelPlanner() {
		// initComponents must run first, because setup fills the combos, the table and the panels
		// that it creates.
		initComponents();
		setup();
	}
	
	/**
	 * Starts the program: the main window is created and shown on the event thread.
	 */
	public static void main(String[] args) {
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new LevelPlanner().setVisible(true);
			}
		});
	}
	
	/**
	 * True exactly when the file exists. Whether the file actually parses is only found out in
	 * getSkillsCollection.
	 */
	private boolean skillsOk() {
		
		File file = new File(_skillsCollectionFile);
		
		return file.exists();
		
	}
	
	private boolean skillPlanCreated() {
		if (_skillPlan != null) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Choosing faction, class or mode and creating a plan are allowed only while there is no plan
	 * and the skills file exists. Once a plan is created, its class and mode are therefore locked
	 * until the user starts a new plan.
	 */
	private void checkButtons() {
		
		cmbClass.setEnabled(!this.skillPlanCreated() && skillsOk());
		cmbFaction.setEnabled(!this.skillPlanCreated() && skillsOk());
		cmbMode.setEnabled(!this.skillPlanCreated() && skillsOk());

		btnCreatePlan.setEnabled(!this.skillPlanCreated() && skillsOk());
		// Print mirrors the create button: it is enabled exactly when creating is not possible.
		btnPrintPlan.setEnabled(!btnCreatePlan.isEnabled());

		tblPlan.setEnabled(this.skillPlanCreated());
		
		mnuSaveLevelPlan.setEnabled(this.skillPlanCreated());
		
		// Tab 0 is the "Skill Plan" tab, the first one added in initComponents. With no plan, its
		// title and colour stay as they were last set.
		if (_skillPlan != null) {
			if (!_skillPlan.getSkillPlanIsValid()) {
				tabMain.setTitleAt(0, "Skill Plan (Invalid)");
				tabMain.setForegroundAt(0, Color.red);
			} else {
				tabMain.setTitleAt(0, "Skill Plan");
				tabMain.setForegroundAt(0, Color.black);
			}
		}
		
		String title = "Shaiya Level Planner";
		if (_skillPlanFile == null) {
			title += " - new plan";
		} else {
			title += " - editing " + _skillPlanFile;
		}
		
		this.setTitle(title);
		
	}
	
	/**
	 * Called once from the constructor. A missing skills file only produces a warning, so the
	 * window still opens with plan creation disabled.
	 */
	private void setup() {

		String errorMessage = "";
		
		_skillsCollectionFile = "./SkillsCollection.xml";
		
		if (!skillsOk()) {
			errorMessage = "There is no skill data to load\n";
			JOptionPane.showMessageDialog(this, errorMessage, "Warning", JOptionPane.INFORMATION_MESSAGE);
		}
		
		// While setupControls runs, the combo listeners already fire, but showClassSkills returns
		// early because _allSkills is still null. The tabs are filled by the explicit call after
		// loading.
		setupControls();
		checkButtons();
		
		
		_allSkills = getSkillsCollection();
		showClassSkills();
		
		try {
			// The panel starts with an empty SkillsCollection and gets real content only from
			// showAvailableSkills. If creating it fails, the error is shown and the lower pane
			// stays empty.
			_pnlSkills = AvailableSkillDisplay.create(SkillsCollection.create());			
			pnlAvailableSkills.add(_pnlSkills);
		} catch (Exception ex) {
			showError(ex.getMessage());
		}
		
	}
	
	/**
	 * Keeps only the classes whose race belongs to the selected faction. Selecting index 0
	 * requires every faction to have at least one class, and that selection fires the class
	 * combo's listener, which rebuilds the class skill tabs.
	 */
	private void showClasses() {
		
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		Factions faction = (Factions) cmbFaction.getSelectedItem();
		
		for (Classes theClass : Classes.values()) {
			if (theClass.getRace().getFaction() == faction) {
				model.addElement(theClass);
			}
		}
		
		this.cmbClass.setModel(model);
		this.cmbClass.setSelectedIndex(0);
		
	}
	
	/**
	 * After setVisible returns, the skills file is read again and the class tabs are rebuilt, so
	 * edits written to the file show up here. checkButtons runs again because the file may now
	 * exist.
	 */
	private void openSkillEditor() {
		SkillsEditor editor = new SkillsEditor(this, true, _skillsCollectionFile);
		
		editor.setVisible(true);
		
		_allSkills = this.getSkillsCollection();
		showClassSkills();
		
		checkButtons();
		
	}
	
	private void showError(String errorMessage) {
		
		String header = "An error has occurred";
		
		JOptionPane.showMessageDialog(this, errorMessage, header, JOptionPane.ERROR_MESSAGE);
		
	}
	
	/**
	 * JOptionPane.YES_OPTION and OK_OPTION share the value 0, so one comparison covers both dialog
	 * styles. No, Cancel and closing the dialog all return false.
	 */
	private boolean confirm(String message, boolean useYesNo) {
		
		int optionType;
		if (useYesNo) {
			optionType = JOptionPane.YES_NO_OPTION;
		} else {
			optionType = JOptionPane.OK_CANCEL_OPTION;
		}
		
		if (JOptionPane.showConfirmDialog(this, message, "Please Confirm", optionType) == JOptionPane.OK_OPTION) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Opens the save dialog when there is no file name yet or when Save As forced one. A write
	 * failure is reported and the plan stays in memory, and checkButtons then shows the possibly
	 * new file name in the title.
	 */
	private void savePlan(boolean forceNewFileName) {
		
		if (_skillPlanFile == null || forceNewFileName) {
			getSkillPlanFile(true);
		}
		
		try {
			_skillPlan.saveAsXMLFile(_skillPlanFile);
		} catch (Exception ex) {
			showError("An error occurred saving the skill plan\n" + ex.getMessage());
		}
		
		checkButtons();
		
	}
	
	/**
	 * Asks only when a plan exists. The code keeps no record of changes, so even an unchanged plan
	 * prompts the question.
	 */
	private void checkForSave() {
		
		if (this.skillPlanCreated()) {
			if (confirm("Do you wish to save this level plan?", true)) {
				this.savePlan(false);
			}
		}

	}

	/**
	 * Returns the window to the no-plan state and empties the table. The cell editors are left as
	 * they were.
	 */
	private void setupPlan() {
		
		_skillPlan = null;
		_skillPlanFile = null;
		
		_skillPlanTableModel.setSkillPlan(_skillPlan);
		
		checkButtons();

	}
	
	/**
	 * The order is save prompt, then clear, then choose a file, then parse.
	 */
	private void loadPlan() {
		
		this.checkForSave();
		this.setupPlan();
		
		// The current plan is already cleared by this point, so cancelling the dialog leaves the
		// window with no plan.
		getSkillPlanFile(false);
		
		if (_skillPlanFile == null) {
			return;
		}
		
		if (_allSkills == null) {
			return;
		}

		try {
			// Points remaining are computed before the plan is handed to the table model.
			_skillPlan = SkillPlan.create(_skillPlanFile, _allSkills);
			_skillPlan.calculatePointsRemaining();
			_skillPlanTableModel.setSkillPlan(_skillPlan);
		} catch (Exception ex) {
			showError("An error occurred loading the skill plan\n" + ex.getMessage());
			// Clearing the name makes the title read "new plan" and makes a later save ask for a
			// file name.
			_skillPlanFile = null;
			return;
		}

		// The faction must be set first, because its listener rebuilds the class list and selects
		// the first class; only after that can the plan's own class be selected.
		cmbFaction.setSelectedItem(_skillPlan.getPlanClass().getRace().getFaction());
		cmbClass.setSelectedItem(_skillPlan.getPlanClass());
		cmbMode.setSelectedItem(_skillPlan.getPlanMode());

		// The editors take the plan reference when they are built, so they are rebuilt for the
		// newly loaded plan.
		this.setCellEditors();
		
		checkButtons();
	}
	
	/**
	 * Offers to save the current plan, then clears it. The controls unlock through checkButtons
	 * inside setupPlan.
	 */
	private void newPlan() {
		
		this.checkForSave();
		this.setupPlan();
		
	}
	
	/**
	 * Returns null after showing the error whenever the file cannot be read, and callers treat
	 * null as "no skill data".
	 */
	private SkillsCollection getSkillsCollection() {
		SkillsCollection skillsCollection = null;

		try {
			skillsCollection = SkillsCollection.create(_skillsCollectionFile);
		} catch (Exception ex) {
			showError("An error occurred when loading skills data\n" + ex.getMessage());
		}
		return skillsCollection;
	}
	
	/**
	 * The plan takes its class and mode from the combos. The faction matters only because it
	 * limited which classes could be chosen.
	 */
	private void createPlan() {

		if (_allSkills == null) {
			return;
		}

		_skillPlan = SkillPlan.create(
				_allSkills, 
				(Classes)cmbClass.getSelectedItem(), 
				(Modes)cmbMode.getSelectedItem());

		_skillPlanTableModel.setSkillPlan(_skillPlan);
		tblPlan.repaint();

		// The new editors wrap the new plan, because editors built earlier hold the previous
		// reference.
		this.setCellEditors();

		checkButtons();
	}
	
	/**
	 * Installs the combo models and the real table model, replacing the placeholders set in
	 * initComponents.
	 */
	private void setupControls() {
		
		/**
		 * Factions combo
		 */
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		for (Factions faction : Factions.values()) {
			model.addElement(faction);
		}
		
		cmbFaction.setModel(model);
		// This selection fires the faction listener, and the explicit call to showClasses below
		// fills the class combo either way.
		cmbFaction.setSelectedIndex(0);
		
		/**
		 * Class combo
		 */
		this.showClasses();
		
		/**
		 * Mode combo
		 */
		model = new DefaultComboBoxModel();
		
		for (Modes mode : Modes.values()) {
			model.addElement(mode);
		}
		
		cmbMode.setModel(model);
		// Index 1 selects the second Modes constant, so the enum must have at least two values.
		cmbMode.setSelectedIndex(1);
		
		/**
		 * Table
		 */
		_skillPlanTableModel = new SkillPlanTableModel();
		// The model must report at least three columns, because the level, skill and points left
		// columns are configured below.
		tblPlan.setModel(_skillPlanTableModel);
		// Typing in a focused cell starts the editor and gives it the keystroke.
		tblPlan.setSurrendersFocusOnKeystroke(true);
		tblPlan.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		tblPlan.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Single selection combined with both row and column selection means exactly one cell is
		// selected at a time.
		tblPlan.setColumnSelectionAllowed(true);
		tblPlan.setRowSelectionAllowed(true);
		tblPlan.getSelectionModel().addListSelectionListener(new SkillPlanTableSelectionListener());

		// On this first call the plan is still null, so the editors hold null until a plan is
		// created or loaded.
		this.setCellEditors();
		
        // The level and points left columns are capped at 75 pixels, so the skill column takes the
        // remaining width.
        TableColumn col = tblPlan.getColumnModel().getColumn(SkillPlanTableModel.PROPERTY_LEVEL);
        int colWidths = 75;
        col.setWidth(colWidths);
        col.setPreferredWidth(colWidths);
        col.setMaxWidth(colWidths);
		
		col = tblPlan.getColumnModel().getColumn(SkillPlanTableModel.PROPERTY_POINTS_LEFT);
        col.setWidth(colWidths);
        col.setPreferredWidth(colWidths);
        col.setMaxWidth(colWidths);
	}
	
	/**
	 * Refreshes the available-skills pane and the control states whenever the table selection
	 * changes.
	 */
	class SkillPlanTableSelectionListener implements ListSelectionListener {
		@Override
		public void valueChanged(ListSelectionEvent e) {
			ListSelectionModel lsm = (ListSelectionModel)e.getSource();
			 
			// The anchor is the row of the latest selection change. It can be -1 when the
			// selection is cleared, which showAvailableSkills ignores.
			showAvailableSkills(lsm.getAnchorSelectionIndex());
			
			checkButtons();
		}
		
		
	}
	
	
	/**
	 * Each of the three columns gets a new renderer and an editor bound to the current _skillPlan.
	 * The method therefore has to run again after every plan replacement, as createPlan and
	 * loadPlan do.
	 */
	private void setCellEditors() {
		TableColumn col = tblPlan.getColumnModel().getColumn(SkillPlanTableModel.PROPERTY_LEVEL);
		col.setCellRenderer(new SkillPlanTableRenderer());
        col.setResizable(true);
		col.setCellEditor(new SkillPlanRowCellEditor(_skillPlan));
		col = tblPlan.getColumnModel().getColumn(SkillPlanTableModel.PROPERTY_SKILL);
		col.setCellRenderer(new SkillPlanTableRenderer());
        col.setCellEditor(new SkillPlanRowCellEditor(_skillPlan));
        col.setResizable(true);
		col = tblPlan.getColumnModel().getColumn(SkillPlanTableModel.PROPERTY_POINTS_LEFT);
		col.setCellRenderer(new SkillPlanTableRenderer());
        col.setCellEditor(new SkillPlanRowCellEditor(_skillPlan));
        col.setResizable(true);
	}
	
	/**
	 * Sets _skillPlanFile only when the user approves. On cancel the field keeps its previous
	 * value, which callers check against null.
	 */
	private void getSkillPlanFile(boolean isSave) {
		
		JFileChooser fc = new JFileChooser();

		fc.setDialogTitle("Select file to import");
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		String extraName = "InitialDir";
		// Falls back to "." until a file has been chosen once.
		String initialDirectory = _control.getExtra(extraName, ".");
		fc.setCurrentDirectory(new File(initialDirectory));

		String filterDescription = "XML Files (*.xml)";
		FileFilter fileFilter = new FileNameExtensionFilter(filterDescription, "xml");

		fc.setFileFilter(fileFilter);

		// This starting value is always overwritten by one of the two branches.
		int result = JFileChooser.CANCEL_OPTION;
		if (isSave) {
			result = fc.showSaveDialog(this);
		} else {
			result = fc.showOpenDialog(this);
		}

		if (result == JFileChooser.APPROVE_OPTION) {
			initialDirectory = fc.getSelectedFile().getAbsolutePath();
			_skillPlanFile = initialDirectory;
			// The check ignores case, so "plan" becomes "plan.xml" while "Plan.XML" is kept as it
			// is.
			if (!_skillPlanFile.toLowerCase().endsWith(".xml")) {
				_skillPlanFile = _skillPlanFile + ".xml";
			}
			// The next dialog starts from the last chosen path.
			_control.setExtra(extraName, _skillPlanFile);
		}
	
	}
	
	/**
	 * Rebuilds the lower pane from the skill levels that the plan reports as available at the
	 * selected row's level.
	 */
	private void showAvailableSkills(int rowNumber) {
		
		if (rowNumber < 0 || _skillPlan == null) {
			return;
		}
		
		SkillPlanRow row = _skillPlan.getAt(rowNumber);
		
		ArrayList<SkillLevels> skillsAvailable = _skillPlan.getAvailableSkills(row.getLevel());
		SkillsCollection availableSkills = SkillsCollection.create();
		
		for (SkillLevels level : skillsAvailable) {
			Skills skill = _allSkills.getSkill(level.getSkillName());
			// Skills missing from _allSkills are skipped, and only the first level found for each
			// name is kept. For example, the levels A1, A2 and B1 give A holding A1 and B holding
			// B1.
			if (skill != null && availableSkills.getSkill(level.getSkillName()) == null) {
				// The new Skills built from the stored one has its levels cleared and only this
				// one level added, so the pane shows just the level on offer.
				Skills skillToAdd = Skills.create(skill);
				
				skillToAdd.resetSkillLevels();
				
				skillToAdd.addSkillLevel(level);
				
				availableSkills.addSkill(skillToAdd);
			}
		}
		
		try {
			_pnlSkills.setSkills(availableSkills);
			_pnlSkills.repaint();
			this.repaint();
		} catch (Exception ex) {
			//Do nothing on purpose
		}

	}
	
	/**
	 * Rebuilds all four type tabs for the selected class and mode, and does nothing while data,
	 * class or mode is missing.
	 */
	private void showClassSkills() {
		
		Classes currentClass = (Classes) cmbClass.getSelectedItem();
		
		Modes currentMode = (Modes) cmbMode.getSelectedItem();
		
		if (_allSkills == null || currentClass == null || currentMode == null) {
			return;
		}
		
		/**
		 * Passive tab
		 */
		this.pnlPassiveDetail.removeAll();
		// All panels are emptied first so that no displays from the previous class remain.
		this.pnlBasicDetail.removeAll();
		this.pnlCombatDetail.removeAll();
		this.pnlSpecialDetail.removeAll();
		
		ArrayList<Skills> skills = _allSkills.getSkills(currentClass, currentMode, SkillTypes.Passive);
		
		// Two columns with size / 2 + 1 rows: 5 skills give 3 rows (6 cells), 4 skills give 3 rows
		// and 0 skills give 1. Because the row count is nonzero, GridLayout derives the columns
		// from it, so every display fits.
		int noOfRows = skills.size() / 2 + 1;
		
		this.pnlPassiveDetail.setLayout(new GridLayout(noOfRows, 2));
		
		for (Skills skill : skills) {
			try {
				SkillDetailDisplay display = SkillDetailDisplay.create(skill);
				pnlPassiveDetail.add(display);
			} catch (Exception ex) {
				// A failing skill is reported, and the loop continues with the rest.
				showError("An error occurred when loading skill details\n" + ex.getMessage());
			}
		}
		
		/**
		 * Basic tab
		 */
		skills = _allSkills.getSkills(currentClass, currentMode, SkillTypes.Basic);
		
		noOfRows = skills.size() / 2 + 1;
		
		this.pnlBasicDetail.setLayout(new GridLayout(noOfRows, 2));
		
		for (Skills skill : skills) {
			try {
				SkillDetailDisplay display = SkillDetailDisplay.create(skill);
				pnlBasicDetail.add(display);
			} catch (Exception ex) {
				showError("An error occurred when loading skill details\n" + ex.getMessage());
			}
		}
		
		/**
		 * Combat tab
		 */
		skills = _allSkills.getSkills(currentClass, currentMode, SkillTypes.Combat);
		
		noOfRows = skills.size() / 2 + 1;
		
		this.pnlCombatDetail.setLayout(new GridLayout(noOfRows, 2));
		
		for (Skills skill : skills) {
			try {
				SkillDetailDisplay display = SkillDetailDisplay.create(skill);
				pnlCombatDetail.add(display);
			} catch (Exception ex) {
				showError("An error occurred when loading skill details\n" + ex.getMessage());
			}
		}
		
		/**
		 * Special tab
		 */
		skills = _allSkills.getSkills(currentClass, currentMode, SkillTypes.Special);
		
		noOfRows = skills.size() / 2 + 1;
		
		this.pnlSpecialDetail.setLayout(new GridLayout(noOfRows, 2));
		
		for (Skills skill : skills) {
			try {
				SkillDetailDisplay display = SkillDetailDisplay.create(skill);
				pnlSpecialDetail.add(display);
			} catch (Exception ex) {
				showError("An error occurred when loading skill details\n" + ex.getMessage());
			}
		}
		
		// The panels were emptied and refilled, so the tabs are laid out and drawn again.
		this.tabClassSkills.revalidate();
		this.tabClassSkills.repaint();
		
		
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		// Builds the component tree. Models and listeners installed here are partly replaced later
		// by setupControls.
		pnlCreatePlan = new JPanel();
		lblFaction = new JLabel();
		cmbFaction = new JComboBox<>();
		lblClass = new JLabel();
		cmbClass = new JComboBox<>();
		lblMode = new JLabel();
		cmbMode = new JComboBox<>();
		btnCreatePlan = new JButton();
		btnPrintPlan = new JButton();
		tabMain = new JTabbedPane();
		pnlSkillPlan = new JPanel();
		splitSkillPlan = new JSplitPane();
		scrlplan = new JScrollPane();
		tblPlan = new JTable();
		pnlAvailableSkills = new JPanel();
		pnlClassSkills = new JPanel();
		tabClassSkills = new JTabbedPane();
		pnlPassive = new JPanel();
		scrlPassiveDetail = new JScrollPane();
		pnlPassiveDetail = new JPanel();
		pnlBasic = new JPanel();
		scrlBasicDetail = new JScrollPane();
		pnlBasicDetail = new JPanel();
		pnlCombat = new JPanel();
		scrlCombatDetail = new JScrollPane();
		pnlCombatDetail = new JPanel();
		pnlSpecial = new JPanel();
		scrlspecialDetail = new JScrollPane();
		pnlSpecialDetail = new JPanel();
		mnuMain = new JMenuBar();
		mnuFile = new JMenu();
		mnuOpenLevelPlan = new JMenuItem();
		mnuNewLevelPlan = new JMenuItem();
		mnuSaveLevelPlan = new JMenuItem();
		mnuSaveLevelPlanAs = new JMenuItem();
		jSeparator1 = new JSeparator();
		mnuEditSkills = new JMenuItem();
		jSeparator2 = new JSeparator();
		mnuExit = new JMenuItem();
		mnuHelp = new JMenu();
		mnuAbout = new JMenuItem();

		setTitle("Shaiya Level Planner");
		// Closing the window ends the program directly, without going through checkForSave.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// The window-opened event is what creates _control.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent evt) {
				formWindowOpened(evt);
			}
		});

		lblFaction.setText("Faction");

		cmbFaction.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmbFactionActionPerformed(evt);
			}
		});

		lblClass.setText("Class");

		cmbClass.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmbClassActionPerformed(evt);
			}
		});

		lblMode.setText("Mode");

		cmbMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				cmbModeActionPerformed(evt);
			}
		});

		btnCreatePlan.setText("Create Plan");
		btnCreatePlan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCreatePlanActionPerformed(evt);
			}
		});

		btnPrintPlan.setText("Print Plan");
		btnPrintPlan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnPrintPlanActionPerformed(evt);
			}
		});

		GroupLayout pnlCreatePlanLayout = new GroupLayout(pnlCreatePlan);
		pnlCreatePlan.setLayout(pnlCreatePlanLayout);
		pnlCreatePlanLayout.setHorizontalGroup(
			pnlCreatePlanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlCreatePlanLayout.createSequentialGroup()
				.addComponent(lblFaction)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cmbFaction, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(lblClass)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cmbClass, GroupLayout.PREFERRED_SIZE, 164, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(lblMode)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(cmbMode, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(btnCreatePlan)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(btnPrintPlan)
				.addContainerGap(18, Short.MAX_VALUE))
		);
		pnlCreatePlanLayout.setVerticalGroup(
			pnlCreatePlanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(pnlCreatePlanLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(lblFaction)
				.addComponent(cmbFaction, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(lblClass)
				.addComponent(cmbClass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(lblMode)
				.addComponent(cmbMode, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addComponent(btnCreatePlan)
				.addComponent(btnPrintPlan))
		);

		// In a vertical split, the "left" component is the top pane and the "right" component is
		// the bottom pane.
		splitSkillPlan.setDividerLocation(300);
		splitSkillPlan.setOrientation(JSplitPane.VERTICAL_SPLIT);

		// Placeholder four-by-four model, replaced in setupControls.
		tblPlan.setModel(new DefaultTableModel(
			new Object [][] {
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null},
				{null, null, null, null}
			},
			new String [] {
				"Title 1", "Title 2", "Title 3", "Title 4"
			}
		));
		scrlplan.setViewportView(tblPlan);

		splitSkillPlan.setLeftComponent(scrlplan);

		// A single-cell grid makes the available-skills display fill the whole lower pane.
		pnlAvailableSkills.setLayout(new GridLayout(1, 1));
		splitSkillPlan.setRightComponent(pnlAvailableSkills);

		GroupLayout pnlSkillPlanLayout = new GroupLayout(pnlSkillPlan);
		pnlSkillPlan.setLayout(pnlSkillPlanLayout);
		pnlSkillPlanLayout.setHorizontalGroup(
			pnlSkillPlanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitSkillPlan, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE)
		);
		pnlSkillPlanLayout.setVerticalGroup(
			pnlSkillPlanLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(splitSkillPlan, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
		);

		tabMain.addTab("Skill Plan", pnlSkillPlan);

		pnlPassive.setLayout(new GridLayout(1, 1));

		// Replaced by showClassSkills with a grid sized to the skill count.
		pnlPassiveDetail.setLayout(new GridLayout(1, 2));

		scrlPassiveDetail.setViewportView(pnlPassiveDetail);

		pnlPassive.add(scrlPassiveDetail);

		tabClassSkills.addTab("Passive", pnlPassive);

		pnlBasic.setLayout(new GridLayout(1, 1));

		pnlBasicDetail.setLayout(new GridLayout(1, 2));

		scrlBasicDetail.setViewportView(pnlBasicDetail);

		pnlBasic.add(scrlBasicDetail);

		tabClassSkills.addTab("Basic", pnlBasic);

		pnlCombat.setLayout(new GridLayout(1, 1));

		pnlCombatDetail.setLayout(new GridLayout(1, 2));

		scrlCombatDetail.setViewportView(pnlCombatDetail);

		pnlCombat.add(scrlCombatDetail);

		tabClassSkills.addTab("Combat", pnlCombat);

		pnlSpecial.setLayout(new GridLayout(1, 1));

		pnlSpecialDetail.setLayout(new GridLayout(1, 2));

		scrlspecialDetail.setViewportView(pnlSpecialDetail);

		pnlSpecial.add(scrlspecialDetail);

		tabClassSkills.addTab("Special", pnlSpecial);

		GroupLayout pnlClassSkillsLayout = new GroupLayout(pnlClassSkills);
		pnlClassSkills.setLayout(pnlClassSkillsLayout);
		pnlClassSkillsLayout.setHorizontalGroup(
			pnlClassSkillsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(tabClassSkills, GroupLayout.DEFAULT_SIZE, 752, Short.MAX_VALUE)
		);
		pnlClassSkillsLayout.setVerticalGroup(
			pnlClassSkillsLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(tabClassSkills, GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE)
		);

		tabMain.addTab("Class skills", pnlClassSkills);

		mnuFile.setMnemonic('f');
		mnuFile.setText("File");

		mnuOpenLevelPlan.setText("Open Level Plan");
		mnuOpenLevelPlan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuOpenLevelPlanActionPerformed(evt);
			}
		});
		mnuFile.add(mnuOpenLevelPlan);

		mnuNewLevelPlan.setText("New Level Plan");
		mnuNewLevelPlan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuNewLevelPlanActionPerformed(evt);
			}
		});
		mnuFile.add(mnuNewLevelPlan);

		mnuSaveLevelPlan.setText("Save Level Plan");
		mnuSaveLevelPlan.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuSaveLevelPlanActionPerformed(evt);
			}
		});
		mnuFile.add(mnuSaveLevelPlan);

		mnuSaveLevelPlanAs.setText("Save Level Plan As...");
		mnuSaveLevelPlanAs.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuSaveLevelPlanAsActionPerformed(evt);
			}
		});
		mnuFile.add(mnuSaveLevelPlanAs);
		mnuFile.add(jSeparator1);

		mnuEditSkills.setText("Edit Skills");
		mnuEditSkills.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuEditSkillsActionPerformed(evt);
			}
		});
		mnuFile.add(mnuEditSkills);
		mnuFile.add(jSeparator2);

		mnuExit.setText("Exit");
		mnuExit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuExitActionPerformed(evt);
			}
		});
		mnuFile.add(mnuExit);

		mnuMain.add(mnuFile);

		mnuHelp.setMnemonic('h');
		mnuHelp.setText("Help");

		mnuAbout.setText("About");
		mnuAbout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				mnuAboutActionPerformed(evt);
			}
		});
		mnuHelp.add(mnuAbout);

		mnuMain.add(mnuHelp);

		setJMenuBar(mnuMain);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(tabMain, GroupLayout.DEFAULT_SIZE, 757, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addComponent(pnlCreatePlan, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addContainerGap())
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(pnlCreatePlan, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(tabMain, GroupLayout.DEFAULT_SIZE, 470, Short.MAX_VALUE))
		);

		// Sizes the window from the preferred sizes given in the layouts.
		pack();
	}

	/**
	 * Always asks for a new file name before writing.
	 */
	private void mnuSaveLevelPlanAsActionPerformed(ActionEvent evt) {                                                   
		savePlan(true);
	}                                                  

	private void btnPrintPlanActionPerformed(ActionEvent evt) {                                             
		// The button can be enabled without a plan when no skill data exists
		if (_skillPlan == null) {
			return;
		}
		// Printing is handled entirely by the plan.
		_skillPlan.printPlan();
	}                                            

	/**
	 * Changing mode or class changes which skills apply, so the class tabs are rebuilt.
	 */
	private void cmbModeActionPerformed(ActionEvent evt) {                                        
		showClassSkills();
	}                                       

	private void cmbClassActionPerformed(ActionEvent evt) {                                         
		showClassSkills();
	}                                        

	private void mnuSaveLevelPlanActionPerformed(ActionEvent evt) {                                                 
		// Asks for a file name only when the plan has none yet.
		savePlan(false);
	}                                                

	private void btnCreatePlanActionPerformed(ActionEvent evt) {                                              
		createPlan();
	}                                             

	/**
	 * The class list depends on the faction, and rebuilding it selects a class, which in turn
	 * refreshes the class tabs.
	 */
	private void cmbFactionActionPerformed(ActionEvent evt) {                                           
		showClasses();
	}                                          

	private void formWindowOpened(WindowEvent evt) {                                  
		try {
			// If this fails, _control stays null and the error is shown.
			_control = FormControl.create(this, "./", _iconFile, "Shaiya Level Planner");
		} catch (Exception ex) {
			showError(ex.getMessage());
		}
	}                                 

	private void mnuAboutActionPerformed(ActionEvent evt) {                                         
		About about = new About(this, true);
		about.setVisible(true);
	}                                        

	private void mnuExitActionPerformed(ActionEvent evt) {                                        
		// Ends the program immediately, without asking to save the plan.
		System.exit(0);
	}                                       

	private void mnuNewLevelPlanActionPerformed(ActionEvent evt) {                                                
		// Offers to save the current plan before clearing it.
		newPlan();
	}                                               

	private void mnuOpenLevelPlanActionPerformed(ActionEvent evt) {                                                 
		// Offers to save the current plan, then opens a file.
		loadPlan();
	}                                                

	private void mnuEditSkillsActionPerformed(ActionEvent evt) {                                              
		// Rereads the skill data once the editor closes.
		openSkillEditor();
	}                                             

    /**
     * Controls created in initComponents. Their listeners drive the planner flow.
     */
    private JButton btnCreatePlan;
    private JButton btnPrintPlan;
    /**
     * Raw combos that hold Classes, Factions and Modes enum values, which the code casts back when
     * reading the selection.
     */
    private JComboBox cmbClass;
    private JComboBox cmbFaction;
    private JComboBox cmbMode;
    private JLabel lblClass;
    private JLabel lblMode;
    private JLabel lblFaction;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JMenuItem mnuAbout;
    private JMenuItem mnuEditSkills;
    private JMenuItem mnuExit;
    private JMenu mnuFile;
    private JMenu mnuHelp;
    private JMenuBar mnuMain;
    private JMenuItem mnuNewLevelPlan;
    private JMenuItem mnuOpenLevelPlan;
    private JMenuItem mnuSaveLevelPlan;
    private JMenuItem mnuSaveLevelPlanAs;
    /**
     * Holds _pnlSkills as its only child.
     */
    private JPanel pnlAvailableSkills;
    private JPanel pnlBasic;
    private JPanel pnlBasicDetail;
    private JPanel pnlClassSkills;
    private JPanel pnlCombat;
    private JPanel pnlCombatDetail;
    private JPanel pnlCreatePlan;
    private JPanel pnlPassive;
    private JPanel pnlPassiveDetail;
    private JPanel pnlSkillPlan;
    private JPanel pnlSpecial;
    private JPanel pnlSpecialDetail;
    private JScrollPane scrlBasicDetail;
    private JScrollPane scrlCombatDetail;
    private JScrollPane scrlPassiveDetail;
    private JScrollPane scrlplan;
    private JScrollPane scrlspecialDetail;
    private JSplitPane splitSkillPlan;
    private JTabbedPane tabClassSkills;
    private JTabbedPane tabMain;
    /**
     * Shows _skillPlanTableModel once setupControls has run.
     */
    private JTable tblPlan;


}
