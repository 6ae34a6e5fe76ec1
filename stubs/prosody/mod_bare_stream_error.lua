-- Sends a stream error with its condition alone, without the <text> that prosody adds: Smack 3.2.1,
-- as the app uses it, takes the last element of a stream error for its condition, so the text would
-- hide a "conflict" (the account logged in elsewhere) and Smack would reconnect and kick that session.
module:hook("pre-session-close", function(event)
	local reason = event.reason;
	if type(reason) == "table" and reason.condition and reason.text then
		event.reason = { condition = reason.condition, extra = reason.extra };
	end
end);
