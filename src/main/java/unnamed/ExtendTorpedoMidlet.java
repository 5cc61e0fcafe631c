/*
 * Shows the AdvertTorpedoLi screen ahead of the inherited game start, then hands over to the game.
 * startApp shows the advert while isStartScreen holds. startOriginApp brings up the screen held in
 * originCanvas, and starts the game first when none is held yet.
 */
package unnamed;

import com.lannonex.mopplayer.GameMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDletStateChangeException;

public class ExtendTorpedoMidlet extends GameMIDlet {
	
	
	AdvertTorpedoLi advSlip = AdvertTorpedoLi.Instance(this); 
	Displayable originCanvas =Display.getDisplay(this).getCurrent();
	
	public void destroyApp(boolean unconditional) {
		try {
			super.destroyApp(unconditional);
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	public void pauseApp() {
		super.pauseApp();
	}

	public void startApp() {
		Displayable current =Display.getDisplay(this).getCurrent();
		// Once originCanvas holds the advert itself, every start goes straight to the inherited
		// startApp. Otherwise the first non-null current screen is kept as originCanvas.
		if(originCanvas == advSlip){
			super.startApp();
		}else {
			if(current != null && originCanvas == null){
				originCanvas =current;
			}
			
			if(advSlip.isStartScreen()){
				Display.getDisplay(this).setCurrent(advSlip);
			}else{
				super.startApp();
			}
		
		
		}
	}
	 public void startOriginApp(){
		 if(originCanvas == null){
				super.startApp();
				originCanvas = Display.getDisplay(this).getCurrent();
				while(originCanvas == advSlip){
					originCanvas = Display.getDisplay(this).getCurrent();
				}
				return;
			}
			Display.getDisplay(this).setCurrent(originCanvas);
			if(!originCanvas.isShown()){
				super.startApp();
			}
	    }
		public void destroyOriginApp(){
			destroyApp(true);
		}
	 
	
}
