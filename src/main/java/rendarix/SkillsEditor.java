package rendarix;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rendarix.details.SkillLevels;
import rendarix.details.Skills;
import rendarix.details.SkillsCollection;
import rendarix.enums.Classes;
import rendarix.enums.Elements;
import rendarix.enums.Modes;
import rendarix.enums.SkillTypes;
import rendarix.enums.Status;
import rendarix.utils.FormControl;

/**
 * Modal dialog that maintains the skills file. The fields are stored into the skill and level
 * being edited when another skill or level is chosen, a level is added, and on save and close.
 */
public class SkillsEditor extends JDialog {

	/**
	 * Serial UID number
	 */
	private static final long serialVersionUID = -3108553794186237105L;

	private static final String _iconFile = "planner.png";

	private FormControl _control;

	private String _skillsCollectionFile;

	private SkillsCollection _skills;

	/**
	 * The skill being edited, or null. A new skill is only added to _skills once it is stored
	 * with a name.
	 */
	private Skills _skill;

	/**
	 * The level of _skill being edited, or null.
	 */
	private SkillLevels _level;

	/**
	 * Set while the lists are refilled, so their selection listeners ignore the change.
	 */
	private boolean _loading = false;

	/** Creates new form SkillsEditor */
	public SkillsEditor(Frame parent, boolean modal, String skillsCollectionFile) {
		super(parent, modal);
		_skillsCollectionFile = skillsCollectionFile;
		initComponents();
		setLocationRelativeTo(parent);

		_skills = getSkillsCollection();
		showLists();
		showFields();

		try {
			_control = FormControl.create(this, "./", _iconFile);
		} catch (Exception ex) {
			showError(ex.getMessage());
		}
	}

	/**
	 * An absent file gives an empty collection; an unreadable one shows an error and also gives an
	 * empty collection.
	 */
	private SkillsCollection getSkillsCollection() {
		try {
			return SkillsCollection.create(_skillsCollectionFile);
		} catch (Exception ex) {
			showError("An error occurred when loading skills data\n" + ex.getMessage());
		}
		return SkillsCollection.create();
	}

	private void showError(String errorMessage) {

		String header = "An error has occurred";

		JOptionPane.showMessageDialog(this, errorMessage, header, JOptionPane.ERROR_MESSAGE);

	}

	/**
	 * YES_OPTION and OK_OPTION share the same value in JOptionPane, so one comparison covers both
	 * dialog styles.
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
	 * Refills the skill list with the skills of the checked types, sorted by name, and the level
	 * list with the levels of _skill, selecting what is being edited.
	 */
	private void showLists() {

		ArrayList<SkillTypes> skillTypes = new ArrayList<SkillTypes>();
		for (SkillTypes skillType : SkillTypes.values()) {
			if (chkSkillTypes.get(skillType.ordinal()).isSelected()) {
				skillTypes.add(skillType);
			}
		}

		DefaultListModel skillNames = new DefaultListModel();
		for (Skills skill : _skills.getSkillsByName()) {
			if (skill.shouldDisplay(skillTypes)) {
				skillNames.addElement(skill.getSkillName());
			}
		}

		DefaultListModel levels = new DefaultListModel();
		if (_skill != null) {
			for (SkillLevels level : _skill.getSkillLevels()) {
				levels.addElement(level);
			}
		}

		_loading = true;
		lstSkills.setModel(skillNames);
		if (_skill != null) {
			lstSkills.setSelectedValue(_skill.getSkillName(), true);
		}
		lstLevels.setModel(levels);
		lstLevels.setSelectedValue(_level, true);
		_loading = false;
	}

	/**
	 * Fills the fields from _skill and _level; when either is null the fields show a blank one.
	 */
	private void showFields() {

		Skills skill = _skill;
		if (skill == null) {
			skill = Skills.create("", SkillTypes.Passive, Modes.Easy);
		}

		txtSkillName.setText(skill.getSkillName());
		cmbSkillType.setSelectedItem(skill.getSkillType());
		cmbMinimumMode.setSelectedItem(skill.getMinimumMode());
		txtImageName.setText(text(skill.getImageName()));
		for (Classes theClass : Classes.values()) {
			chkClasses.get(theClass.ordinal()).setSelected(skill.hasClass(theClass));
		}

		SkillLevels level = _level;
		if (level == null) {
			level = SkillLevels.create("", 0, 0, 0);
		}

		txtSkillLevel.setText(text(level.getSkillLevel()));
		txtRequiredLevel.setText(text(level.getRequiredLevel()));
		txtPoints.setText(text(level.getSkillPoints()));
		txtLevelName.setText(text(level.getLevelName()));
		txtDescription.setText(text(level.getDescription()));
		txtMpCost.setText(text(level.getMpCost()));
		txtSpCost.setText(text(level.getSpCost()));
		txtRange.setText(text(level.getRange()));
		txtCastTime.setText(text(level.getCastTime()));
		txtCooldownTime.setText(text(level.getCooldownTime()));
		cmbElement.setSelectedItem(level.getElement());
		cmbStatus.setSelectedItem(level.getStatus());
	}

	private static String text(Object value) {
		if (value == null) {
			return "";
		}
		return value.toString();
	}

	/**
	 * Stores the fields into _skill and _level. An empty name, a name another skill has, or a
	 * number field that is not a whole number is refused with a message, and nothing is changed.
	 */
	private boolean storeSkill() {

		if (_skill == null) {
			return true;
		}

		String skillName = txtSkillName.getText().trim();
		Skills namedSkill = _skills.getSkill(skillName);

		if (skillName.equals("")) {
			showError("The skill must have a name");
			return false;
		}
		if (namedSkill != null && namedSkill != _skill) {
			showError("Another skill is already named " + skillName);
			return false;
		}

		if (_level != null) {
			int skillLevel, requiredLevel, points;
			try {
				skillLevel = Integer.parseInt(txtSkillLevel.getText().trim());
				requiredLevel = Integer.parseInt(txtRequiredLevel.getText().trim());
				points = Integer.parseInt(txtPoints.getText().trim());
			} catch (NumberFormatException ex) {
				showError("Skill level, required level and points must be whole numbers");
				return false;
			}

			_level.setSkillLevel(skillLevel);
			_level.setRequiredLevel(requiredLevel);
			_level.setSkillPoints(points);
			_level.setLevelName(txtLevelName.getText().trim());
			_level.setDescription(txtDescription.getText().trim());
			_level.setMpCost(txtMpCost.getText().trim());
			_level.setSpCost(txtSpCost.getText().trim());
			_level.setRange(txtRange.getText().trim());
			_level.setCastTime(txtCastTime.getText().trim());
			_level.setCooldownTime(txtCooldownTime.getText().trim());
			_level.setElement((Elements) cmbElement.getSelectedItem());
			_level.setStatus((Status) cmbStatus.getSelectedItem());
		}

		// The collection is keyed by name, so the skill is taken out under its old name and added
		// again under the new one; a new skill is not in it yet.
		_skills.deleteSkill(_skill);
		_skill.setSkillName(skillName);
		_skills.addSkill(_skill, false);

		_skill.setSkillType((SkillTypes) cmbSkillType.getSelectedItem());
		_skill.setMinimumMode((Modes) cmbMinimumMode.getSelectedItem());
		_skill.setImageName(txtImageName.getText().trim());
		for (Classes theClass : Classes.values()) {
			boolean isChecked = chkClasses.get(theClass.ordinal()).isSelected();
			if (isChecked && !_skill.hasClass(theClass)) {
				_skill.addClass(theClass);
			} else if (!isChecked && _skill.hasClass(theClass)) {
				_skill.removeClass(theClass);
			}
		}
		for (SkillLevels level : _skill.getSkillLevels()) {
			level.setSkillName(skillName);
		}

		return true;
	}

	/**
	 * Stores the fields, then edits the given skill and level. When the fields are refused they
	 * stay as typed, and the lists go back to what is being edited.
	 */
	private void edit(Skills skill, SkillLevels level) {
		if (storeSkill()) {
			_skill = skill;
			_level = level;
			showFields();
		}
		showLists();
	}

	private void saveSkills() {
		if (!storeSkill()) {
			return;
		}
		showLists();
		try {
			_skills.saveAsXMLFile(_skillsCollectionFile);
		} catch (Exception ex) {
			showError("An error occurred saving the skills\n" + ex.getMessage());
		}
	}

	/**
	 * Fields that are refused may be dropped, so the dialog can always be closed.
	 */
	private void closeEditor() {
		if (!storeSkill() && !confirm("Close without the changes to this skill?", false)) {
			return;
		}
		if (!_skills.isTheSameAs(getSkillsCollection()) && confirm("Do you wish to save the skills?", true)) {
			saveSkills();
		}
		// Closing with the button raises no window closing event, so the bounds are saved here.
		if (_control != null) {
			_control.closing(null);
		}
		dispose();
	}

	/**
	 * Adds a label and its field as one row of a two-column panel.
	 */
	private static void addField(JPanel panel, String label, JComponent field) {
		panel.add(new JLabel(label));
		panel.add(field);
	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	@SuppressWarnings("unchecked")
	private void initComponents() {

		chkSkillTypes = new ArrayList<JCheckBox>();
		lstSkills = new JList();
		btnNewSkill = new JButton();
		btnDeleteSkill = new JButton();
		txtSkillName = new JTextField();
		cmbSkillType = new JComboBox(SkillTypes.values());
		cmbMinimumMode = new JComboBox(Modes.values());
		txtImageName = new JTextField();
		chkClasses = new ArrayList<JCheckBox>();
		lstLevels = new JList();
		btnAddLevel = new JButton();
		btnDeleteLevel = new JButton();
		txtSkillLevel = new JTextField();
		txtRequiredLevel = new JTextField();
		txtPoints = new JTextField();
		txtLevelName = new JTextField();
		txtDescription = new JTextField();
		txtMpCost = new JTextField();
		txtSpCost = new JTextField();
		txtRange = new JTextField();
		txtCastTime = new JTextField();
		txtCooldownTime = new JTextField();
		cmbElement = new JComboBox();
		cmbStatus = new JComboBox();
		btnSave = new JButton();
		btnClose = new JButton();

		setTitle("Skills Editor");
		// Closing goes through closeEditor(), which may ask to save first.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				closeEditor();
			}
		});

		/**
		 * Skill list, filtered by type
		 */
		JPanel pnlSkillTypes = new JPanel(new GridLayout(2, 2));
		for (SkillTypes skillType : SkillTypes.values()) {
			JCheckBox chkSkillType = new JCheckBox(skillType.toString(), true);
			chkSkillType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					showLists();
				}
			});
			chkSkillTypes.add(chkSkillType);
			pnlSkillTypes.add(chkSkillType);
		}

		lstSkills.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstSkills.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				lstSkillsValueChanged(evt);
			}
		});

		btnNewSkill.setText("New Skill");
		btnNewSkill.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnNewSkillActionPerformed(evt);
			}
		});

		btnDeleteSkill.setText("Delete Skill");
		btnDeleteSkill.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnDeleteSkillActionPerformed(evt);
			}
		});

		JPanel pnlSkillButtons = new JPanel(new FlowLayout());
		pnlSkillButtons.add(btnNewSkill);
		pnlSkillButtons.add(btnDeleteSkill);

		JPanel pnlSkillList = new JPanel(new BorderLayout());
		pnlSkillList.add(pnlSkillTypes, BorderLayout.NORTH);
		pnlSkillList.add(new JScrollPane(lstSkills), BorderLayout.CENTER);
		pnlSkillList.add(pnlSkillButtons, BorderLayout.SOUTH);

		/**
		 * Skill fields and classes
		 */
		JPanel pnlSkillFields = new JPanel(new GridLayout(0, 2));
		addField(pnlSkillFields, "Name", txtSkillName);
		addField(pnlSkillFields, "Type", cmbSkillType);
		addField(pnlSkillFields, "Minimum mode", cmbMinimumMode);
		addField(pnlSkillFields, "Image", txtImageName);

		JPanel pnlClasses = new JPanel(new GridLayout(0, 4));
		pnlClasses.setBorder(BorderFactory.createTitledBorder("Classes"));
		for (Classes theClass : Classes.values()) {
			JCheckBox chkClass = new JCheckBox(theClass.toString());
			chkClasses.add(chkClass);
			pnlClasses.add(chkClass);
		}

		/**
		 * Levels
		 */
		lstLevels.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lstLevels.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				String description = ((SkillLevels) value).getBriefDescription();
				return super.getListCellRendererComponent(list, description, index, isSelected, cellHasFocus);
			}
		});
		lstLevels.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evt) {
				lstLevelsValueChanged(evt);
			}
		});

		btnAddLevel.setText("Add Level");
		btnAddLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnAddLevelActionPerformed(evt);
			}
		});

		btnDeleteLevel.setText("Delete Level");
		btnDeleteLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnDeleteLevelActionPerformed(evt);
			}
		});

		// The first entry of each combo stands for no element or status.
		cmbElement.addItem(null);
		for (Elements element : Elements.values()) {
			cmbElement.addItem(element);
		}
		cmbStatus.addItem(null);
		for (Status status : Status.values()) {
			cmbStatus.addItem(status);
		}

		JPanel pnlLevelFields = new JPanel(new GridLayout(0, 2));
		addField(pnlLevelFields, "Skill level", txtSkillLevel);
		addField(pnlLevelFields, "Required level", txtRequiredLevel);
		addField(pnlLevelFields, "Points", txtPoints);
		addField(pnlLevelFields, "Level name", txtLevelName);
		addField(pnlLevelFields, "Description", txtDescription);
		addField(pnlLevelFields, "MP", txtMpCost);
		addField(pnlLevelFields, "SP", txtSpCost);
		addField(pnlLevelFields, "Range", txtRange);
		addField(pnlLevelFields, "Cast time", txtCastTime);
		addField(pnlLevelFields, "Cooldown", txtCooldownTime);
		addField(pnlLevelFields, "Element", cmbElement);
		addField(pnlLevelFields, "Status", cmbStatus);

		JPanel pnlLevelButtons = new JPanel(new FlowLayout());
		pnlLevelButtons.add(btnAddLevel);
		pnlLevelButtons.add(btnDeleteLevel);

		JPanel pnlLevelList = new JPanel(new BorderLayout());
		pnlLevelList.add(new JScrollPane(lstLevels), BorderLayout.CENTER);
		pnlLevelList.add(pnlLevelButtons, BorderLayout.SOUTH);

		JPanel pnlLevels = new JPanel(new GridLayout(1, 2));
		pnlLevels.setBorder(BorderFactory.createTitledBorder("Levels"));
		pnlLevels.add(pnlLevelList);
		pnlLevels.add(pnlLevelFields);

		JPanel pnlSkill = new JPanel(new BorderLayout());
		pnlSkill.add(pnlSkillFields, BorderLayout.NORTH);
		pnlSkill.add(pnlClasses, BorderLayout.CENTER);
		pnlSkill.add(pnlLevels, BorderLayout.SOUTH);

		/**
		 * Save and close
		 */
		btnSave.setText("Save");
		btnSave.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnSaveActionPerformed(evt);
			}
		});

		btnClose.setText("Close");
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				btnCloseActionPerformed(evt);
			}
		});

		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnSave);
		pnlButtons.add(btnClose);

		getContentPane().add(pnlSkillList, BorderLayout.WEST);
		getContentPane().add(pnlSkill, BorderLayout.CENTER);
		getContentPane().add(pnlButtons, BorderLayout.SOUTH);

		pack();
	}

	private void lstSkillsValueChanged(ListSelectionEvent evt) {
		if (_loading || evt.getValueIsAdjusting()) {
			return;
		}
		String skillName = (String) lstSkills.getSelectedValue();
		if (skillName == null) {
			edit(null, null);
		} else {
			edit(_skills.getSkill(skillName), null);
		}
	}

	private void lstLevelsValueChanged(ListSelectionEvent evt) {
		if (_loading || evt.getValueIsAdjusting()) {
			return;
		}
		edit(_skill, (SkillLevels) lstLevels.getSelectedValue());
	}

	private void btnNewSkillActionPerformed(ActionEvent evt) {
		edit(Skills.create("", SkillTypes.Passive, Modes.Easy), null);
	}

	private void btnDeleteSkillActionPerformed(ActionEvent evt) {
		if (_skill != null) {
			_skills.deleteSkill(_skill);
			_skill = null;
			edit(null, null);
		}
	}

	/**
	 * The new level follows the skill's last one, and is only added once the fields are stored.
	 */
	private void btnAddLevelActionPerformed(ActionEvent evt) {
		if (_skill != null && storeSkill()) {
			SkillLevels level = SkillLevels.create(_skill.getSkillName(), _skill.getSkillLevels().size() + 1, 1, 1);
			_skill.addSkillLevel(level);
			edit(_skill, level);
		}
	}

	private void btnDeleteLevelActionPerformed(ActionEvent evt) {
		if (_level != null) {
			_skill.getSkillLevels().remove(_level);
			_level = null;
			edit(_skill, null);
		}
	}

	private void btnSaveActionPerformed(ActionEvent evt) {
		saveSkills();
	}

	private void btnCloseActionPerformed(ActionEvent evt) {
		closeEditor();
	}

	private JButton btnAddLevel;
	private JButton btnClose;
	private JButton btnDeleteLevel;
	private JButton btnDeleteSkill;
	private JButton btnNewSkill;
	private JButton btnSave;
	private ArrayList<JCheckBox> chkClasses;
	private ArrayList<JCheckBox> chkSkillTypes;
	private JComboBox cmbElement;
	private JComboBox cmbMinimumMode;
	private JComboBox cmbSkillType;
	private JComboBox cmbStatus;
	private JList lstLevels;
	private JList lstSkills;
	private JTextField txtCastTime;
	private JTextField txtCooldownTime;
	private JTextField txtDescription;
	private JTextField txtImageName;
	private JTextField txtLevelName;
	private JTextField txtMpCost;
	private JTextField txtPoints;
	private JTextField txtRange;
	private JTextField txtRequiredLevel;
	private JTextField txtSkillLevel;
	private JTextField txtSkillName;
	private JTextField txtSpCost;
}
