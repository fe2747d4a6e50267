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
 * <dt> boolean </dt><dd> active (still to be asked) </dd>
 * <dt> string  </dt><dd> the prompt name </dd>
 * <dt> string  </dt><dd> the prompt description </dd>
 * <dt> string  </dt><dd> a default value list </dd>
 * <dt> unsigned byte </dt><dd> the prompt value type code </dd>
 * <dt> unsigned byte </dt><dd> the prompt index </dd>
 * </dl>
 * These may be followed by the optional fields: multi-valued flag, prompt 
 * mode, pick-list and current value counts, pick-only, allow-null, 
 * allow-typing and has-limits flags, the edit mask and the value tag.
 */
public class PromptInfo 
    extends EM_Object
{
	
	// Class Constants.

	// Server prompt data value type codes.
	public static final int TYPE_NUMBER = 0;
	public static final int TYPE_CURRENCY = 1;
	public static final int TYPE_BOOLEAN = 2;
	public static final int TYPE_DATE = 3;
	public static final int TYPE_STRING = 4;
	public static final int TYPE_DATETIME = 5;
	public static final int TYPE_TIME = 6;

	// The server prompt mode codes.
	public static final int MODE_RANGE = 0;
	public static final int MODE_DISCRETE = 1;
	public static final int MODE_DISCRETE_AND_RANGE = 2;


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

	// Set while the prompt is still to be asked of the user.
	protected boolean active;

	// The prompt's name and description.
	protected String name;
	protected String description = "";
	
	// The prompt's value format type.  Defaults to string.
	protected int valueType = TYPE_STRING;

	// The prompt's index.
	protected int promptIndex;

	// True if the prompt supports multiple values.
	protected boolean multiValued = false;

	// The prompt's mode (range, discrete, or both).
	protected int promptMode = MODE_DISCRETE;

	// The number of pick-list values and current values still to be 
	// accepted.
	protected int pickValuesToRead = 0;
	/**
	 * pickValuesToRead counts values that acceptValue sends to pickValues; currentValuesToRead
	 * counts values it sends to currentValues.
	 */
	protected int currentValuesToRead = 0;

	// Characteristic flags indicate if values can only be picked from the 
	// pick list, if nulls are allowed, if values can be typed, and if 
	// limits are supplied.
	protected boolean pickOnly = false;
	protected boolean allowNull = true;
	protected boolean allowTyping = true;
	protected boolean hasLimits = false;

	// The password flag.
	protected boolean password = false;


	// The edit mask or <code>null</code> if the prompt does not have one.
	protected String editMask = null;

	// A displayable value tag value or <code>null</code> if the prompt does 
	// not have one.
	protected String tag;

	// This flag is cleared for extended parameters.
	protected boolean simple = true;

	// The prompt's pick list: the values offered to choose from.
	protected Vector pickValues = new Vector();

	// The prompt's current values.
	protected Vector currentValues = new Vector();

	// The limits of the values (for a string prompt, of their length), or 
	// <code>null</code>.
	protected ParameterValue limits;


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
        // parseCurrentValues uses the default valueType and pickOnly, since neither is set before
        // it runs.
        this.viewerStrings = viewerStrings;
        parseTag(newTag);
        parseCurrentValues(newValues);
    }


	// Public Methods.

    /**
     * Check if the information is used.
     * @return <code>true</code> if the prompt is still to be asked.
     */
    public boolean isActive() {
        return active;
    }


    /**
     * Set the active flag.
     * @param newValue <code>true</code> if the prompt is still to be asked.
     */
    public void setActive(boolean newValue) {
    	active = newValue;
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
     * Return the prompt's pick-only indicator: values can only be picked
     * from the pick list.
     */
    public boolean isPickOnly() {
    	return pickOnly;
    }
    

    /**
     * Return the prompt's null value allowed indicator.
     */
    public boolean isAllowNull() {
    	return allowNull;
    }
    

    /**
     * Return the prompt's indicator that values may be typed.
     */
    public boolean isAllowTyping() {
    	return allowTyping;
    }
    
    
    /**
     * Return the prompt's indicator that limits are supplied.
     */
    public boolean hasLimits() {
    	return hasLimits;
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
     * Return the count of pick-list values.
     */
    public int getPickValueCount() {
    	return pickValues.size();
    }


    /**
     * Return a pick-list value by index.
     */
    public ParameterValue getPickValue(int index) {
    	return (ParameterValue)pickValues.elementAt(index);
    }


    /**
     * Return an enumeration to access the pick-list values.
     */
    public Enumeration getPickValues() {
    	return pickValues.elements();
    }


    /**
     * Append a new pick-list value.
     */
    public void addPickValue(ParameterValue newValue) {
        pickValues.addElement(newValue);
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
     * Return the prompt's limits or <code>null</code> if there are 
     * none.
     */
    public ParameterValue getLimits() {
    	return limits;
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
    protected void parseCurrentValues(String valueList)
    {
        // Delimiters are returned as tokens so that createFromTokens can see the commas, brackets,
        // quotes and dashes.
        StringTokenizer parts = 
				new StringTokenizer(valueList, ",()[]-\"", true);
        ParameterValue nextValue = null;
        
        // Get the value elements, if any.
         for (;;) {
            // The loop ends when createFromTokens returns null, so an empty list adds no values.
            nextValue = ParameterValue.createFromTokens
                                        (viewerStrings, parts, valueType, pickOnly);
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
		String defaultValues = "";
        viewerStrings = query.getViewerStrings();
	    
		try {
		    // These six fields are required, and a read failure rejects the record. Any fields
		    // read before the failure keep their new values.
		    active = record.readBoolean();
	    	name = record.readString();
	    	description = record.readString();
	    	defaultValues = record.readString();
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
	    	pickValuesToRead = record.readShort();
	    	currentValuesToRead = record.readShort();
	    	pickOnly = record.readBoolean();
	    	allowNull = record.readBoolean();
	    	allowTyping = record.readBoolean();
	    	hasLimits = record.readBoolean();
	    	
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
		
		// For a simple prompt, parse the default value list into a pick-list 
		// value, and into a current value unless the prompt is still to be asked.
		if (simple && defaultValues.length() > 0) {
			
			// Only simple prompts use the default value list. The same value object goes into both
			// pickValues and currentValues, so a change to it shows in both.
			ParameterValue newValue = ParameterValue.createFromTokens
					(viewerStrings, 
					 new StringTokenizer(defaultValues, ",()[]-\"", true),
					 valueType, pickOnly);
	
			addPickValue(newValue);
			
			// A prompt still to be asked gets the pick-list value but no current value.
			if (!active)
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
	 * Accept a read value into the parameter.  Pending pick-list values are 
	 * filled first, then pending current values, then the limits.
	 */
	public void acceptValue(ParameterValue newValue) {
	    
		// Values are filled in order: first pickValuesToRead values go to pickValues, then
		// currentValuesToRead values go to currentValues, then one value is kept as the limits;
		// any further value is only reported.
		if (pickValuesToRead > 0) {
		    
			// Set the local value type and label-only flag, and adjust.
			newValue.setFormat(valueType);
			// Pick-list and current values take the prompt's type, and pickOnly as the label-only
			// flag, before refresh.
			newValue.setLabelOnly(pickOnly);
			newValue.refresh();
			addPickValue(newValue);
            --pickValuesToRead;

        } else if (currentValuesToRead > 0) {
            
            // Set the local value type and label-only flag, and adjust.
            newValue.setFormat(valueType);
            newValue.setLabelOnly(pickOnly);
            newValue.refresh();
            addCurrentValue(newValue);
			--currentValuesToRead;
		
		// Otherwise accept the first value as the limits.
		} else if (limits == null) {

			// The limits of a string prompt are lengths, so they take the number type; all other
			// types keep their own format.
			newValue.setFormat(valueType == TYPE_STRING ? TYPE_NUMBER : valueType);
			newValue.setLabelOnly(false);
			newValue.refresh();
			limits = newValue;
			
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
