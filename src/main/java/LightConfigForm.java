/*
 * Edits a 12-byte lighting file through one form. The constructor reads the file and keeps all 12
 * bytes in configBytes. It shows the unsigned bytes at positions 1, 3, 5 and 7 as decimal text
 * fields and the key codes at 9 to 11 as popup choices. Saving runs on a separate thread through
 * LightConfigSaveTask, which is given the form. saveConfig patches only the edited positions and
 * writes the whole buffer back, so bytes 0, 2, 4, 6 and 8 keep the values that were read.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

public final class LightConfigForm extends Form implements CommandListener{

	/**
	 * Must be set before construction, because both loading and saving show screens through it.
	 */
	public static Display display;
	private List backList;
	private InputStream inputStream;
	private OutputStream outputStream;
	private FileConnection fileConnection;
	private TextField[] brightnessFields;
	private ChoiceGroup[] keyGroups;
	/**
	 * Holds the file image: the even bytes up to 8 are never edited and are written back as read.
	 */
	private byte[] configBytes;
	private String filePath;
	
	public LightConfigForm(List list, String path){
		super("Light.cfg");
		brightnessFields = new TextField[4];
		keyGroups = new ChoiceGroup[3];
		configBytes = new byte[12];
		filePath = path;
		this.backList = list;
		addCommand(MiniEdit.backCommand);
		addCommand(MiniEdit.saveCommand);
		setCommandListener(this);
		loadConfig(filePath);
		// A load that stopped appended nothing and has shown the list again.
		if(size() > 0) display.setCurrent(this);
	}
	
	private void loadConfig(String filePath){
		try{
			fileConnection = (FileConnection)Connector.open("file:///" + filePath, Connector.READ);
			inputStream = fileConnection.openInputStream();
			int fl = (int)fileConnection.fileSize();
			// Only a 12-byte file matches the layout. For any other size the list is made current
			// here and loading stops, so the form is not shown.
			if(fl != 0xC){
				display.setCurrent(backList);
				inputStream.close();
				fileConnection.close();
				return;
			}
			new DataInputStream(inputStream).readFully(configBytes);
			// Each byte is masked with 255 so it shows as 0 to 255; for example, byte -56 shows as
			// 200. Each field takes up to 3 characters.
			brightnessFields[0] = new TextField("Начальная яркость", String.valueOf(configBytes[1] & 255), 3, TextField.ANY);
			brightnessFields[1] = new TextField("Минимальная яркость",  String.valueOf(configBytes[3] & 255), 3, TextField.ANY);
			brightnessFields[2] = new TextField("Время подсветки", String.valueOf(configBytes[5] & 255), 3, TextField.ANY);
			brightnessFields[3] = new TextField("Активность дисплея", String.valueOf(configBytes[7] & 255), 3, TextField.ANY);
			
			keyGroups[0] = new ChoiceGroup("Кнопка 1", ChoiceGroup.POPUP);
			for(int i = 0; i < Util.labels.length; i++){
				keyGroups[0].append(Util.labels[i], null);
			}
			// The key byte becomes a hex string, and Util.parseKey maps that string to a position
			// in Util.labels.
			keyGroups[0].setSelectedIndex(Util.parseKey(Integer.toHexString(configBytes[9] & 255)), true);
			
			keyGroups[1] = new ChoiceGroup("Кнопка 2", ChoiceGroup.POPUP);
			for(int i = 0; i < Util.labels.length; i++){
				keyGroups[1].append(Util.labels[i], null);
			}
			keyGroups[1].setSelectedIndex(Util.parseKey(Integer.toHexString(configBytes[10] & 255)), true);
			
			keyGroups[2] = new ChoiceGroup("Кнопка 3", ChoiceGroup.POPUP);
			for(int i = 0; i < Util.labels.length; i++){
				keyGroups[2].append(Util.labels[i], null);
			}
			keyGroups[2].setSelectedIndex(Util.parseKey(Integer.toHexString(configBytes[11] & 255)), true);
			
			// fl is 12 whenever this line is reached.
			append("Размер файла: " + fl + "Байт");
			append(brightnessFields[0]);
			append(brightnessFields[1]);
			append(brightnessFields[2]);
			append(brightnessFields[3]);
			append("Клавиши выхода:");
			append(keyGroups[0]);
			append(keyGroups[1]);
			append(keyGroups[2]);
			
			inputStream.close();
			fileConnection.close();
		}catch(IOException e){
			e.printStackTrace();
			// A failed read leaves only what was appended before the failure, and the error shows
			// over the list.
			Util.showError(display, e, backList);
		}
	}

	public final void commandAction(Command cmd, Displayable showForm) {
		if(cmd == MiniEdit.backCommand){
			display.setCurrent(backList);
		}else if(cmd == MiniEdit.saveCommand){
			// Save runs off the command callback; Back returns without writing anything.
			new Thread(new LightConfigSaveTask(this)).start();
		}
	}

	/**
	 * Recreates the file from the 12 cached bytes. The byte cast wraps values above 255, e.g. 300
	 * is stored as 44. The list is shown again only when nothing fails; otherwise an error shows
	 * over the form.
	 */
	static void saveConfig(LightConfigForm self) {
		try{
			// the fields show decimal values, so they are read back as decimal, before the file is
			// touched
			self.configBytes[1] = (byte)Integer.parseInt(self.brightnessFields[0].getString(), 10);
			self.configBytes[3] = (byte)Integer.parseInt(self.brightnessFields[1].getString(), 10);
			self.configBytes[5] = (byte)Integer.parseInt(self.brightnessFields[2].getString(), 10);
			self.configBytes[7] = (byte)Integer.parseInt(self.brightnessFields[3].getString(), 10);
			// Util.mapCode turns a popup position back into the key code that parseKey read.
			self.configBytes[9] = (byte)Util.mapCode(self.keyGroups[0].getSelectedIndex());
			self.configBytes[10] = (byte)Util.mapCode(self.keyGroups[1].getSelectedIndex());
			self.configBytes[11] = (byte)Util.mapCode(self.keyGroups[2].getSelectedIndex());
			// Deleting and then creating the file empties it before the 12 bytes are written.
			self.fileConnection = (FileConnection)Connector.open("file://localhost/" + self.filePath, Connector.WRITE);
			self.fileConnection.delete();
			self.fileConnection.create();
			self.outputStream = self.fileConnection.openOutputStream();
			self.outputStream.write(self.configBytes);
			self.fileConnection.close();
			self.outputStream.flush();
			self.outputStream.close();
			display.setCurrent(self.backList);
		}catch(Exception e){
			e.printStackTrace();
			Util.showError(display, e, self);
		}
		
	}

}
