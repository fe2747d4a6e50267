package com.dranetor.ReportViewer.http;

import com.dranetor.ReportViewer.TslvRecord;
import com.dranetor.ReportViewer.ReportViewerStrings;
import com.dranetor.ReportViewer.ServerMessage;
import com.dranetor.ReportViewer.UrlReportRequest;
import com.dranetor.Utilities.ScriptDetector;
import com.dranetor.Utilities.StringEncoder;

import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements Enterprise Messages report prompting information.  
 * The payload is read in this order:
 * <dl>
 * <dt> boolean </dt><dd> hidden </dd>
 * <dt> string  </dt><dd> the prompt name </dd>
 * <dt> string  </dt><dd> the prompt description </dd>
 * <dt> string  </dt><dd> a default value list </dd>
 * <dt> unsigned byte </dt><dd> the prompt value type code </dd>
 * <dt> unsigned byte </dt><dd> the prompt index </dd>
 * </dl>
 * These may be followed by the optional fields: multi-valued flag, prompt 
 * mode, add and delete counts, null, edit, discrete and default flags, the 
 * edit mask and the value tag.
 */
public class PromptInfo 
    extends EM_Object
{
	
	// Class Constants.

	// Server prompt data value type codes.
	public static final int TYPE_STRING = 0;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_DATE = 2;
	public static final int TYPE_TIME = 3;
	public static final int TYPE_DATETIME = 4;
	public static final int TYPE_BOOLEAN = 5;
	public static final int TYPE_CURRENCY = 6;

	// The server prompt mode codes.
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_RANGE = 1;
	public static final int MODE_MULTI = 2;


	// Name constants.
	protected static final String PROMPT_TAG = "prompt";
	protected static final String PROMPTEX_TAG = "promptex";
	/**
	 * PROMPTEX_PREFIX begins with PROMPTEX_TAG, which begins with PROMPT_TAG, so prefix tests must
	 * run longest first.
	 */
	protected static final String PROMPTEX_PREFIX = "promptex-";
	protected static final String VALUE_SEPARATOR = "@";

    // Viewer strings used for parsing values.
    protected ReportViewerStrings viewerStrings;

	// The hidden flag.
	protected boolean hidden;

	// The prompt's name and description.
	protected String name;
	protected String description = "";
	
	// The prompt's value format type.  Defaults to datetime.
	protected int valueType = 4;

	// The prompt's index.
	protected int promptIndex;

	// True if the prompt supports multiple values.
	protected boolean multiValued = false;

	// The prompt's mode (default, range, or multi).
	protected int promptMode = MODE_RANGE;

	// The number of pending range values and current values still to be 
	// accepted.
	protected int pendingAdds = 0;
	/**
	 * pendingAdds counts values that acceptValue sends to rangeValues; pendingRemoves counts
	 * values it sends to currentValues.
	 */
	protected int pendingRemoves = 0;

	// Characteristic flags indicate if nulls are allowed, if values can be 
	// entered, if itemized selection is allowed, and if a default 
	// value is supplied.
	protected boolean allowNull = false;
	protected boolean allowEdit = true;
	protected boolean allowDiscrete = true;
	protected boolean hasDefault = false;

	// The password flag.
	protected boolean password = false;


	// The edit mask or <code>null</code> if the prompt does not have one.
	protected String editMask = null;

	// A displayable value tag value or <code>null</code> if the prompt does 
	// not have one.
	protected String tag;

	// This flag is cleared for extended parameters.
	protected boolean simple = true;

	// The prompt's range values.
	protected Vector rangeValues = new Vector();

	// The prompt's current values.
	protected Vector currentValues = new Vector();
	protected ParameterValue pendingValue;


	// Public Class Methods.

    /**
     * Return <code>true</code> if an argument string is a prompt key.
     */
    public static boolean isPromptKey(String key) {
        key = key.toLowerCase();
        // Every extended prefix starts with "prompt", so any key beginning with "prompt" in any
        // case qualifies.
        return key.startsWith(PROMPTEX_PREFIX) || key.startsWith(PROMPTEX_TAG) 
            || key.startsWith(PROMPT_TAG);
    }
    
    
    
    // Public constructors
    
    /**
     * Construct an empty prompt.
     */
    public PromptInfo () {
        super();
    }
    
    /**
     * Constructor with explicit tag and value list settings.
     */
    public PromptInfo(ReportViewerStrings viewerStrings, String newTag, String newValues) {
        // parseRangeValues uses the default valueType and allowNull, since neither is set before
        // it runs.
        this.viewerStrings = viewerStrings;
        parseTag(newTag);
        parseRangeValues(newValues);
    }


	// Public Methods.

    /**
     * Check if the information is used.
     * @return <code>true</code> if the prompt is hidden.
     */
    public boolean isActive() {
        // isActive reports the hidden flag, not whether the prompt has values.
        return hidden;
    }


    /**
     * Set the hidden flag.
     * @param newValue <code>true</code> if the prompt is hidden.
     */
    public void setHidden(boolean newValue) {
    	hidden = newValue;
    }
    
    
    /**
     * Return the prompt's name.
     */
    public String getName() {
    	return name;
    }
    

    /**
     * Return the prompt's description.
     */
    public String getDescription() {
    	return description;
    }

    
    /**
     * Return the prompt's server value type.
     */
    public int getValueType() {
    	return valueType;
    }
    
    
    /**
     * Return the prompt's index.
     */
    public int getPromptIndex() {
    	return promptIndex;
    }
    
    
    /**
     * Return the prompt's multi-valued capability.
     */
    public boolean isMultiValued() {
    	return multiValued;
    }

    
    /**
     * Return the prompt's mode.
     */
    public int getPromptMode() {
    	return promptMode;
    }
    
    
    /**
     * Return the prompt's null value allowed indicator.
     */
    public boolean isAllowNull() {
    	return allowNull;
    }
    

    /**
     * Return the prompt's edit allowed indicator.
     */
    public boolean isAllowEdit() {
    	return allowEdit;
    }
    

    /**
     * Return the prompt's discrete value selection indicator.
     */
    public boolean isAllowDiscrete() {
    	return allowDiscrete;
    }
    
    
    /**
     * Return the prompt's default value indicator.
     */
    public boolean hasDefaultValue() {
    	return hasDefault;
    }
    
    
    /**
     * Return the prompt's password indicator.
     */
    public boolean isPassword() {
    	return password;
    }
    
    
    /**
     * Return the prompt's edit mask or <code>null</code> if the prompt
     * does not have an edit mask defined.
     */
    public String getEditMask() {
    	return editMask;
    }


    /**
     * Return the prompt's displayable value tag or <code>null</code> if the
     * prompt does not have a value tag.
     */
    public String getTag() {
    	return tag;
    }
    
    
    /**
     * Return the count of available range values.
     */
    public int getRangeValueCount() {
    	return rangeValues.size();
    }


    /**
     * Return a range value by index.
     */
    public ParameterValue getRangeValue(int index) {
    	return (ParameterValue)rangeValues.elementAt(index);
    }


    /**
     * Return an enumeration to access the available range values.
     */
    public Enumeration getRangeValues() {
    	return rangeValues.elements();
    }


    /**
     * Append a new range value.
     */
    public void addRangeValue(ParameterValue newValue) {
        rangeValues.addElement(newValue);
    }


    /**
     * Return the count of current values.
     */
    public int getCurrentValueCount() {
    	return currentValues.size();
    }


    /**
     * Return a current value by index.
     */
    public ParameterValue getCurrentValue(int index) {
    	return (ParameterValue)currentValues.elementAt(index);
    }


    /**
     * Return an enumeration to access the current values.
     */
    public Enumeration getCurrentValues() {
    	return currentValues.elements();
    }


    /**
     * Append a new current value.
     */
    public void addCurrentValue(ParameterValue newValue) {
        currentValues.addElement(newValue);
    }


    /**
     * Remove all current values.
     */
    public void clearCurrentValues() {
    	currentValues.removeAllElements();
    }
    
    
    /**
     * Return the prompt's pending value or <code>null</code> if there is 
     * none.
     */
    public ParameterValue getPendingValue() {
    	return pendingValue;
    }


    /**
     * Return <code>true</code> if this is a simple (non-extended) prompt.
     */
    public boolean isSimple() {
    	return simple;
    }
    
    
    /**
     * Parse a parameter tag key string.  An old-style name is numeric and does 
     * not contain a dash (-) character.  Extended parameters use a dash-prefix
     * to name the parameter.
     */
    protected void parseTag(String newTag) {
    	// Prefixes are tested on a lower-cased copy, but substrings are cut from the original so
    	// names keep their case.
    	String lowTag = newTag.toLowerCase();
    	
    	// "promptex-Region@Sales" gives name "Region", tag "Sales" and index -1; both parts are
    	// URL-decoded.
    	if (lowTag.startsWith(PROMPTEX_PREFIX)) {
    		StringTokenizer newParts = new StringTokenizer
				(newTag.substring(PROMPTEX_PREFIX.length()), VALUE_SEPARATOR);
    		
    		name = StringEncoder.decode(newParts.nextToken());
    		promptIndex = -1;
    		simple = false;
			if (newParts.hasMoreTokens()) 
				tag = StringEncoder.decode(newParts.nextToken());
    		
    	} else if (lowTag.startsWith(PROMPTEX_TAG) || 
    			   lowTag.startsWith(PROMPT_TAG)) {

    		String prefix = PROMPT_TAG;
    		// The longer prefix is tested first, because cutting "promptex3" after "prompt" would
    		// leave "ex3", which cannot be parsed.
    		if (lowTag.startsWith(PROMPTEX_TAG))
	    		prefix = PROMPTEX_TAG;
    		try {
	    		// "prompt3" gives index 3 and name "3"; a non-numeric suffix gives index -1 and
	    		// name "-1".
	    		promptIndex = Integer.parseInt(newTag.substring(prefix.length()));
    		} catch (NumberFormatException problem) {
    			promptIndex = -1;
    		}
    		name = Integer.toString(promptIndex);
    	
    	// Unexpected parameter tag.
    	} else
    		System.err.println("Bad parameter tag: " + newTag);
    }


    /**
     * Parse a value list string into current values.
     */
    protected void parseRangeValues(String arguments)
    {
        // Delimiters are returned as tokens so that createFromTokens can see the commas, brackets,
        // quotes and dashes.
        StringTokenizer parts = 
				new StringTokenizer(arguments, ",()[]-\"", true);
        ParameterValue nextValue = null;
        
        // Get the value elements, if any.
         for (;;) {
            // The loop ends when createFromTokens returns null, so an empty list adds no values.
            nextValue = ParameterValue.createFromTokens
                                        (viewerStrings, parts, valueType, allowNull);
            if (nextValue != null)
                addCurrentValue(nextValue);
            else
                break;
         }
    }
	

	/**
	 * Read the symbol into the response object. 
     * @see #encode(int)
	 */
	public boolean readPayload(TslvRecord record, ServerMessage query) 
    {
        UrlReportRequest request = query.getRequest();
		// The default value list.
		String currentLocale = "";
        viewerStrings = query.getViewerStrings();
	    
		try {
		    // These six fields are required, and a read failure rejects the record. Any fields
		    // read before the failure keep their new values.
		    hidden = record.readBoolean();
	    	name = record.readString();
	    	description = record.readString();
	    	currentLocale = record.readString();
	    	valueType = record.readUnsignedByte();
	    	promptIndex = record.readUnsignedByte();
		} catch (IOException error) {
			return false;
		}
		
		// Read the optional fields.  If they are missing, the prompt stays 
		// a simple prompt.
		try {
	    	// If the record ends partway through the optional fields, those already read keep
	    	// their new values, the rest keep their defaults, and simple stays true.
	    	multiValued = record.readBoolean();
	    	promptMode = record.readUnsignedByte();
	    	pendingAdds = (int)record.readShort();
	    	pendingRemoves = (int)record.readShort();
	    	allowNull = record.readBoolean();
	    	allowEdit = record.readBoolean();
	    	allowDiscrete = record.readBoolean();
	    	hasDefault = record.readBoolean();
	    	
	    	// Handle a password mask as a special case.
	    	editMask = record.readString();
            // An empty mask means no mask. "password" in any case sets the password flag instead
            // of a mask.
            if (editMask.length() == 0)
                editMask = null;
                    
	    	else if (editMask.equalsIgnoreCase("password")) {
	    		password = true;
	    		editMask = null;
	    	}
			
			// The value tag is optional.
			try {
		    	// A missing tag does not undo the optional block, so the prompt still becomes
		    	// extended.
		    	tag = record.readString();
                if (tag.length() == 0)
                    tag = null;
					
			} catch (IOException error) {
			}
			// This is reached only when every optional field up to the edit mask was read.
			simple = false;			
	    	
		} catch (IOException problem) {
		}
		
		// For a simple prompt, parse the default value list into a range 
		// value, and into a current value unless the prompt is hidden.
		if (simple && currentLocale.length() > 0) {
			
			// Only simple prompts use the default value list. The same value object goes into both
			// rangeValues and currentValues, so a change to it shows in both.
			ParameterValue newValue = ParameterValue.createFromTokens
					(viewerStrings, 
					 new StringTokenizer(currentLocale, ",()[]-\"", true),
					 valueType, allowNull);
	
			addRangeValue(newValue);
			
			// A hidden prompt gets the range value but no current value.
			if (!hidden)
			    addCurrentValue(newValue);
		}

		// Pass this object to the server request.
		if (request != null)
		    request.addPrompt(this);

        // Pass this object as the response to the query.
        query.setPromptInfo(this);

		return true;
	}
	
	
	/**
	 * Accept a read value into the parameter.  Pending range values are 
	 * filled first, then pending current values, then the pending value.
	 */
	public void acceptValue(ParameterValue newValue) {
	    
		// Values are filled in order: first pendingAdds values go to rangeValues, then
		// pendingRemoves values go to currentValues, then one pending value is kept; any further
		// value is only reported.
		if (pendingAdds > 0) {
		    
			// Set the local value type and null indicator, and adjust.
			newValue.setFormat(valueType);
			// Range and current values take the prompt's type, and allowNull as the label-only
			// flag, before refresh.
			newValue.setLabelOnly(allowNull);
			newValue.refresh();
			addRangeValue(newValue);
            --pendingAdds;

        } else if (pendingRemoves > 0) {
            
            // Set the local value type and null indicator, and adjust.
            newValue.setFormat(valueType);
            newValue.setLabelOnly(allowNull);
            newValue.refresh();
            addCurrentValue(newValue);
			--pendingRemoves;
		
		// Otherwise accept the first value as the pending value.
		} else if (pendingValue == null) {

            // Use the string type for date-time values.
			int tempTypeID = valueType == 4 ? TYPE_STRING : valueType;

			// Date-time prompts (type 4) format the pending value as a string; all other types
			// keep their own format.
			newValue.setFormat(tempTypeID);
			newValue.setLabelOnly(false);
			newValue.refresh();
			pendingValue = newValue;
			
		} else 
		    System.err.println("Unexpected parameter value.");
	}
	
	
	/**
	 * Encode the parameter into a URL encoded query value.
	 */
	public String encode(int serverVersion) {
	    StringBuffer encodedValue = new StringBuffer();

		// If this is not an extended parameter tag, do not add 'promptex-' and 
		// include the simple parameter index.
		if (simple) { 
			// The simple form is "prompt" plus the index, for example prompt2=...
			encodedValue.append(PROMPT_TAG);
			encodedValue.append(promptIndex);
			
		// Otherwise add the extended parameter tag and the prompt name.
		} else {
			// The extended form is promptex-<name>[@<tag>]=..., with name and tag both encoded.
			String tempName = name;
			
			// Escape the separator in the name for version 6 and later.
			if (serverVersion >= 6)
				tempName = ScriptDetector.escape(tempName, VALUE_SEPARATOR);
			// Escaping keeps an '@' inside the name from being read back as the separator between
			// name and tag.
			encodedValue.append(PROMPTEX_PREFIX);
			encodedValue.append(StringEncoder.encode(tempName));

            // Qualify the parameter tag name, if given.
            if (tag != null) {
            	encodedValue.append(VALUE_SEPARATOR);
	            encodedValue.append(StringEncoder.encode(tag));
	        }
		}
        
        encodedValue.append('=');
		
		// Encode the current values in a comma-delimited buffer.
		StringBuffer canonicalEncoder = new StringBuffer();
		ParameterValue value;
		int count = currentValues.size();

		// A simple prompt with no current values encodes an empty value; an extended prompt with
		// none encodes the literal "null".
		if (count != 0 || simple) {
    		for (int i = 0; i < count; ++i) {
    			value = (ParameterValue)currentValues.elementAt(i);
    			if (i > 0)
    				canonicalEncoder.append(',');
    			// For a simple prompt, the literals "\"abc\"" and "null" become abc and an empty
    			// item, so they join as "abc,". Range literals keep their quotes.
    			String literalValue = value.getLiteral();
    					
    			// For a simple prompt, quotes are removed and null is 
    			// encoded as an empty item.
    			if (simple) {
    				
    				// Remove quotes or represent null.
    				if (!value.getRange() && literalValue.charAt(0) == '"')
    					literalValue = literalValue.substring(1, 
    														  literalValue.length() - 1);
                    
    				else if (literalValue.equals("null")) {
    					
    					// Represent null as an empty item.
    					literalValue = "";
    				}
    			}
    			canonicalEncoder.append(literalValue);
            }
        } else
            canonicalEncoder.append("null");
		
		// The joined value list is encoded once, as a single string.
		encodedValue.append(StringEncoder.encode(canonicalEncoder.toString()));
		
		return encodedValue.toString();
	}
}
