/*
 * Reads an item definition that may end in a display name, and substitutes the viewer's default
 * name when describing an item that has none.
 */
package com.dranetor.ReportViewer;

import java.io.IOException;

class TextObjectDefinition extends ItemDefinition
{
  public boolean read(TslvRecord record, RenderContext context){
    if(!super.read(record, context)){
      return false;
    }else{
      try{
        // A missing name still counts as success; only a present one raises the version.
        this.displayName = record.readString();
        context.raiseVersion(ReportSource.VERSION_3);
      }catch(IOException e){
      }

      return true;
    }
  }

  public String describe(){
    if(this.displayName==null||this.displayName.length()==0){
      this.displayName = this.viewerStrings.defaultObjectName;
    }

    return super.describe();
  }
}
