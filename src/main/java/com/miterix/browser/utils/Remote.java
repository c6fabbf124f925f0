/*
 * Builds JavaScript source strings that the host app injects into web pages, one self-contained
 * script per static method, with no Java state shared between them. The scripts call back into the
 * app through a page-global phoenix object, using methods such as onYoutubeVideoPlay,
 * OnVideoFound, addAdBlockRule, getValue and confirmSavePassword. Several scripts first test a
 * global with typeof, so a second injection into the same page does not start a second timer or
 * listener. getVideoSpiderRestartJs does nothing useful until the script from getVideoSpiderJs has
 * run in that page, because it calls a function that script defines.
 */
package com.miterix.browser.utils;

public class Remote {

	/**
	 * Once the player holds a video, replaces it with a play button that hands
	 * the page url to the app
	 */
	public static String getYoutubeJs() {
		// Inline image data URI spliced into the img src below; it sits inside a double-quoted
		// attribute within a single-quoted JS string, so it must contain neither quote character.
		String youtuPkye = "data:image/webp;base64,UklGRoYJAABXRUJQVlA4WAoAAAAQAAAA7wAAqAAAQUxQSLgEAAABd8egbSNJ5/Bnvf8hiIj8XOY2ss1jEDLnJlN+yhwycgq5CaB229qxt7pi27Zt27ZT22ZUt1Hdvqht27Ztt3HuP/H6DfanM05E/yeA+k0VdX19Kxt3T//wkPik1KL8spHDRk6ZOml2TU3N0ubGxlUb+BwOZ9OOQ/slPriXs5nD4fJaVjY2raqtqVk4dfK0cUNHDikozklKigwN9vJ2sDHV11ZVoIFaUcfU0SsoIb14yPgZtUtbN207cOrctTtPX3z40tbWy/rrzrafn948e3Dz0rlju/jrVtXPnTy6PCc52t/FUl+tP1Ix8YnNGjq5ppG3/+z1x29/dbJBZM+/Ty/vXTyxY239rNFFySF2un1NP3zUyqNXP3SywfOfB+e5czOd1PqE+fDdz/6ywfqn64tD5c1/Sycb7N8fpiRH4QcYhG+mKsqJdiuD8WmEXMz+wpA84ykz3VMMzUoZaT1ieFbJxPklQ3SGDHK6GaYHpebOYF0rrce4sHTprGPI2kqjmkH7Rgpqndiw6ZItY+D26kmiyeAdI8lQfF5J8hgfliJeIAP4rHg7EWJ24pgwiBvFGY3RB3HOYcQCRRn3grRc1GgG8ntR+1Bi1iIewhQkTP0PTOOFhTGYDwsbj9MHYZtxYnZC7gJVJKDXDVSDgA8DmiuQgNRJgeFIPRJYiNQfTSJaixRzIKJDUAUT0U2ocokU3kI1lki/A6oFRE4M6haicKz2EWVjdZloGFYPiaZh9UGJlmPVZUocrJgbHQQriM6DFU/3wCpReAPWaI0fYE0z6QarwYWB3eqPFj8CrQPJaJ3OQ+t8JVqXR6J1bTxat2agdbcWrUcL0Hq4FK1nzWi9akTr5f//+++PJrReLUfr+QK0Htai9XgGWvcmonV7FFrXq9G6ko/W+VS0zkShdTgAra1uaK017wFridYvsGYpvgNrLD0Eq4IugZVMR8AKJT5YHrQKqx4zmoXVFxUaidUTonysrhJFYXWIyBWrNURGXVDVESl+gGoCEd2BqpCIjkIVTkQboXIhonqk2nWJaDRSz4mI0pA6K+CP1DYBE6SWCtAToCqFbAPKQ8h0nL4rCYnD6QwJ1WmHaaYwegZTpIgTMDmImIbSd2URNiitI9E3QUoQYyZGv5XEcMCIR+KegshXrESEbpP4nwCqlGA6Pt+VJDDCZw5Juh0eC4lM0Wkhyedi06YmBToGTTBJU+UrMONIugm4nCRpT0TlhpbUKLodko0kS5evgDSQbO1uwlFHMq/5DMWjbJJDzSU4dA0hOXVe9QuDVjuSX8NZdwd9bUsdSM59J596+muw1vt870hT6pM6ARV1Wy996BpEdXy4um1mqhX1cRXT0PKa5VtOX338sa1nENL27fmdC0e4jXUTy1P8jFWof1U1sHQLiEsrGjJhZu2y1Zt3HDpz/vq9Z68/fm/rGAi62759eP3g1qVzR7ZvaqqfP3lkWUZioIeNoSYNvCpa+sbW9l6eQaExScmFBaUjho6bNnleTc3ipUtWNDU2rlm3Zj2Hw+Hv3LF998H9+/cdOXFc3GP79+/ff3DP9h07dvA4HM66NetaVzWtXLJ0UU3N7MmTR4woLcxOigsN9nG1sdDXVKF+EFZQOCCoBAAA0CEAnQEq8ACpAD5RKJFGo6KhoaI12HhwCglnbrzwG2OSTuY8eBYmwB2zBs/i1xM/fSql+Ib/h/w57QHmK/XX9T/fR9Bv/M9QD+q9QBz5P7IfBx+2n60+z1/9NZqAgcNcqxgVpLJnn66ecT6X9gPpJejMGdDgc6dZZ0wbg6tOdhTxdKBk6UALlFhDJpvHscM7cG+DZH8nVnI2r50T/T/VG1JjaT7wMQzlnLGflIkZrQSOKFFEMTMWgo/m8/+L0a2tkpfbOxEBQrnzgoYf0cvKEOH1ZVcAv1OZQf+Uzv/3VwzdATXnSccKJB/RKgHNtiVpaHda76GnrsY3T8pJmCWl9We3rivpZPN3OfdCcefMXhA0bxdZJ6EAAP7w73az++TLproefPe9/4s9KdTxz/+FNfhTX4U14mCpm2rwjazTWo1rviJgG9zj67uzmKHaWVpn2u48xA+1Ho8PeGzv+zn4pfVvCsYq+ES9GmiBdtoZEY5ciQkldkhhzuj02i2cAuVoEmyFDOpU3EfgAtXBiLoAAF2pXQE88KHSMknmr+y/9eP1hPcz9Tl1DVCvkV6CZkEGkAHcefa5XzxgXvJ8quDDW3ly6/Y8dfQM4e6I2mW94rrIP26T795aES2M44vJumseNqPbCfF7rX7goSX4ONOl+k0srutcfNlInpD6Y+kkIW1QLQNTQY2lSxbUmRl+HnZ6V4JMz9sduNNIcpu0nL93c/DeAAhKwUOUJk5ABA0HDjd6sHUw1KMTVEOmczUSP7bWWv807J/6Lph9h+ChX88nihhkGV4VhFqfe2PduQkClh5M77nGx/y3fFK6lX34oano0eT8OLGiBEYxWZliPlTDWobYju2hiU6kE17GCqcFEUUJDFo0BS7mcvXbz0LmcqJoTJ/lfKwc7Sjv4JUEBUuONyGjNzl6YMHhWV+WAaKWnjKEgvJJucwf2/7Zrpt1e/K7UEovtAhm2nNZyZfTtj1zch6c7gQpxKgLRsXqvlzeYA2EfaRt3fNbn4TAxu6GdXpTUg/uon/SYOnh4kBJlq0L6Lr7Av6uXIGz2qNWLN5SXqiymwXcID+gniE7WzyMAgNORGObMmsVZIOBzD2fwGi2c/5TUnahDOZg5RCVmWUsurhI7d46BZTXdgD0rMAAzslGLhg1ZF9dLC6LPXumhnGZ/yw8f8i0FTZh3l+/DK1FVYqzG8ymEyeJdwotldNmCPV11jfn8lOakpVqvI071QV+2ROTe4ltQ0SvaAueDwpwFdRhWUl7zjmT7N/7zQCWG00s0DY9Q0I/h0HhpQ5WK+St2QMaM25JV7/Pkw0K+JSJ0H6BhW4ujma1oiMZZp5cfeiK9kzVfAhB8GdbyolIk0KmOCo7nA2jg7p4MujlZElqGNR6FzUkazFyO5gEiHNhWZLjlo/DeK4XqbkqnbWFCgcZ+MGIZWsogBcLoeHtmPIC4D489ZcU1W6N9i2KSWErhBwAAA8KLqwOno6XwSa9WnMUihJsE2IKWAAIOccYdGz0etxIvLA/jIBvVClus9RhKvKP7loTPlvcQbh4/AwXv4v/AN1muZcTL7K6gS18F9DVEOi6Lm5g7yAAAA==";

		StringBuilder sb = new StringBuilder();
		// The whole script is wrapped in this typeof guard, and its brace closes at the end of the
		// last append, so a repeat injection skips everything.
		sb.append("if(typeof(__phx_tick__)==\"undefined\"){var __phx_tick__=0;");
		// Polls every 500 ms; the interval id is kept so the handler can spare it when clearing
		// timers and stop it later.
		sb.append("var phxIntervalId=setInterval(\"phxYoutubeCustomer();\",500);");
		sb.append("function phxYoutubeCustomer(){var phxplayer=document.getElementById(\"player\");");
		// Returns quietly on each tick until an element with id player exists.
		sb.append("if(typeof(phxplayer)==\"undefined\"||phxplayer==null){return}var v=phxplayer.getElementsByTagName('video');");
		// Overwriting innerHTML once a video element appears drops the video and every other
		// child, leaving only the icon.
		sb.append("if(v.length>0){phxplayer.innerHTML='<img src=\"" + youtuPkye + "\"");

		sb.append(" style=\"position:absolute; width:48px; left:50%; top:50%; margin-left:-24px; margin-top:-16px;\" />';");
		// Tapping the player hands the current page URL to the app instead of playing inline.
		sb.append("phxplayer.onclick=function(){phoenix.onYoutubeVideoPlay(window.location.href)};");
		// Cancels timer ids 0 through 99 except its own interval; browsers share one id pool
		// between timeouts and intervals, so page intervals with low ids stop too.
		sb.append("for(var i=0;i<100;i++){if(i!=phxIntervalId){clearTimeout(i)}}}else{");
		// When no video is present but the first child is the IMG icon, the tick counter rises;
		// after 10 such ticks the next pass clears the interval, which is about 5.5 s at 500 ms
		// per tick.
		sb.append("if(__phx_tick__>=10){clearInterval(phxIntervalId);return}if(phxplayer.children.length>=1&&phxplayer.children[0].tagName==\"IMG\"){__phx_tick__++}}}}");

		return sb.toString();
	}

	/**
	 * Adds a script tag with the given id once; its source is left as a format
	 * placeholder
	 */
	public static String getPageJs(String functionName) {
		StringBuilder sb = new StringBuilder();
		// Schedules the loader with no delay; the function declaration that follows is hoisted, so
		// the name resolves when the timer fires.
		sb.append("setTimeout(\"" + functionName + "()\");");
		// functionName doubles as the script element's id, so a later call finds that element and
		// returns without adding a second copy.
		sb.append(" function " + functionName + "(){if(document.getElementById(\"" + functionName + "\")){return;}");
		sb.append("var script=document.createElement('script');");
		sb.append("script.async=1;script.id=\"" + functionName + "\";");
		// Needs a head element; the %s must be replaced with the script URL before injection.
		sb.append("script.src=\"%s\";document.getElementsByTagName(\"head\")[0].appendChild(script)};");
		return sb.toString();
	}

	/**
	 * sniffing video url
	 */
	public static String getVideoSpiderJs() {
		StringBuilder sb = new StringBuilder();
		// State is created only on first injection: up to 5 scheduled retries, 2000 ms apart. On a
		// repeat injection the else branch only logs, so the counters and the found flag keep
		// their values.
		sb.append("if(typeof(phxVideoSpiderTicks)==\"undefined\"){var phxVideoSpiderTickCount=5;var phxVideoSpiderTickGap=2000;");
		// phxTimer holds the setTimeout reference taken at first run, so later reassignment of
		// window.setTimeout by the page does not change it.
		sb.append("var phxVideoSpiderTicks=0;var phxVideoIsFound=false;var phxVideoSpiderTimerId=-1;var phxTimer=window.setTimeout;");
		sb.append("phxVideoSpider()}else{console.log(\"result has existed =\"+phxVideoSpiderTicks)}");
		sb.append("function phxVideoSpiderRestart(){");
		// Restart sets ticks to 4 and waits 3 s; that pass moves ticks to 5 (still at most 5) and
		// schedules one more pass 2 s later, after which ticks reach 6 and the loop stops.
		sb.append("phxVideoIsFound=false;phxVideoSpiderTicks=phxVideoSpiderTickCount-1;phxVideoSpiderTimerId=phxTimer(\"phxVideoSpider()\",3000)}");
		// Host-specific handlers run first in a fixed order; one returning true ends the pass, and
		// false lets the next handler try.
		sb.append("function phxVideoSpider(){if(phxVideoIsFound){return}if(phxHandleXVideo()){return}if(phxHandlePornhub()){return}");
		sb.append("if(phxHandleXhamster()){return}if(phxHandlerYouporn()){return}if(phxHandlerRedTube()){return}");
		// On youtube.com nothing further runs, neither the generic scan nor a retry.
		sb.append("if(phxYoutubeVideo()){return}if(window.location.host.indexOf('youtube.com')>=0){return}");
		// The next pass is scheduled before scanning, so a pass that finds nothing is retried
		// until ticks exceed the limit; a commit stops this by pushing ticks past the limit.
		sb.append("phxVideoLoop();var videos=document.getElementsByTagName(\"video\");if(videos.length==0){return}");
		// The ^http test accepts both http and https and rejects blob:, data: and relative
		// sources.
		sb.append("var phxReg=new RegExp(\"^http\");for(var i=0;i<videos.length;i++){var phxVideoSrc=\"\";");
		// A video's own src wins; otherwise the first source child typed mp4, 3gp or 3gpp is used.
		sb.append("if(videos[i].src){var phxVideoSrc=videos[i].src}else{var phxVideoSource=videos[i].getElementsByTagName(\"source\");");
		sb.append("if(phxVideoSource.length>0){for(var j=0;j<phxVideoSource.length;j++){if(phxVideoSource[j].type==\"video/mp4\"||phxVideoSource[j].type==\"video/3gp\"||phxVideoSource[j].type==\"video/3gpp\"){");
		// Only videos at least half the body width are reported; a 360 px body needs a video of
		// 180 px or wider.
		sb.append("phxVideoSrc=phxVideoSource[j].src;break}}}}if(phxReg.test(phxVideoSrc)&&videos[i].offsetWidth>=(document.body.offsetWidth/2)){");
		sb.append("phxCommitVideoUrl(phxVideoSrc,document.title)}}}function phxVideoLoop(){");
		sb.append("phxVideoSpiderTicks++;if(phxVideoSpiderTicks<=phxVideoSpiderTickCount){");
		sb.append("phxVideoSpiderTimerId=phxTimer(\"phxVideoSpider()\",phxVideoSpiderTickGap)}else{return}}");
		// Each commit sets ticks past the limit, marks the video as found and cancels the pending
		// pass. Handlers commit several quality URLs in one pass, and each call still reaches the
		// app.
		sb.append("function phxCommitVideoUrl(url,title,img){phxVideoSpiderTicks=phxVideoSpiderTickCount+1;");
		sb.append("phxVideoIsFound=true;clearTimeout(phxVideoSpiderTimerId);phoenix.OnVideoFound(url,title,img)}");
		// Hosts are matched with indexOf, so subdomains of a listed host match as well.
		sb.append("function phxHandleXVideo(){if(window.location.host.indexOf('xnxx.com')<0&&window.location.host.indexOf('xvideos.com')<0)return false;");
		sb.append("if(typeof(html5player)!=\"undefined\"){");
		// Title and thumbnail default to empty strings if reading them throws; both the high and
		// the low URL are then reported.
		sb.append("var title=\"\";var img=\"\";try{title=html5player.title;img=html5player.url_thumb169}");
		sb.append("catch(error){}phxCommitVideoUrl(html5player.url_high,title,img);");
		sb.append("phxCommitVideoUrl(html5player.url_low,title,img);return true}else{phxVideoLoop()}return false}");
		sb.append("function phxHandlePornhub(){if(window.location.host.indexOf('pornhub.com')<0)return false;");
		sb.append("try{if(typeof(loadScriptUniqueId)!=\"undefined\"&&typeof(loadScriptUniqueId[0])!=\"undefined\"){");
		// Builds the name of a page global from the first id in loadScriptUniqueId and reads it
		// with eval.
		sb.append("var flashvars=eval(\"flashvars_\"+loadScriptUniqueId[0]);");
		sb.append("if(typeof(flashvars)!=\"undefined\"){var video_title=flashvars.video_title;var image_url=flashvars.image_url;");
		// Qualities are committed from highest to lowest, skipping any that are undefined.
		sb.append("if(typeof(flashvars.quality_1080p)!=\'undefined\'){phxCommitVideoUrl(flashvars.quality_1080p,video_title,image_url)}");
		sb.append("if(typeof(flashvars.quality_720p)!=\'undefined\'){phxCommitVideoUrl(flashvars.quality_720p,video_title,image_url)}");
		sb.append("if(typeof(flashvars.quality_480p)!=\'undefined\'){phxCommitVideoUrl(flashvars.quality_480p,video_title,image_url)}");
		sb.append("if(typeof(flashvars.quality_240p)!=\'undefined\'){phxCommitVideoUrl(flashvars.quality_240p,video_title,image_url)}");
		// When the globals are missing but nothing throws, this returns false without scheduling a
		// retry; the generic path in phxVideoSpider then schedules it.
		sb.append("return true}}}catch(e){phxVideoLoop()}return false}");

		sb.append("function phxHandleXhamster(){");
		sb.append("if(window.location.host.indexOf('xhamster.com')<0)return false;");
		// The inner try leaves mp4 undefined when the settings path is absent, instead of jumping
		// to the outer catch.
		sb.append("try{var mp4;try{mp4=window.initials.xplayerSettings.sources.standard.mp4}catch(e){}");
		sb.append("if(typeof(mp4)!=\'undefined\'){var title=\"\";var img=\"\";");
		sb.append("try{title=window.initials.videoEntity.title;img=window.initials.videoEntity.thumbBig}");
		// Commits the fallback field of every entry in the mp4 list, in list order.
		sb.append("catch(e){}for(var i=0;i<mp4.length;i++){phxCommitVideoUrl(mp4[i].fallback,title,img)}return true}");
		sb.append("}catch(e){console.log(\'phxHandleXhamster...\'+e.toString());phxVideoLoop()}return false}");
		sb.append("function phxHandlerRedTube(){if(window.location.host.indexOf('redtube.com')<0)return false;");
		sb.append("try{var itemID=\"\";if(document.querySelector('.rt_player')!=null){");
		// The player element's id names the property of page_params.video_player_setup that holds
		// its settings.
		sb.append("itemID=document.querySelector('.rt_player').getAttribute(\"id\");if(itemID!=null){");
		sb.append("var player=eval(\"page_params.video_player_setup.\"+itemID);if(typeof(player)!=\'undefined\'){");
		sb.append("var img=player.playervars.image_url;var title=player.playervars.video_title;");
		sb.append("var quality_240p_url=player.playervars.quality_240p;");
		sb.append("var quality_480p_url=player.playervars.quality_480p;");
		sb.append("var quality_720p_url=player.playervars.quality_720p;");
		sb.append("var quality_1280_url=player.playervars.quality_1280;");
		// Commits the 1280 entry first, then 720p, 480p and 240p, skipping undefined ones.
		sb.append("if(typeof(quality_1280_url)!=\'undefined\'){phxCommitVideoUrl(quality_1280_url,title,img)}");
		sb.append("if(typeof(quality_720p_url)!=\'undefined\'){phxCommitVideoUrl(quality_720p_url,title,img)}");
		sb.append("if(typeof(quality_480p_url)!=\'undefined\'){phxCommitVideoUrl(quality_480p_url,title,img)}");
		sb.append("if(typeof(quality_240p_url)!=\'undefined\'){phxCommitVideoUrl(quality_240p_url,title,img)}");
		sb.append("return true}}}}catch(e){console.log(\'phxHandlerRedTube...\'+e.toString());phxVideoLoop()}return false}");
		sb.append("function phxHandlerYouporn(){if(window.location.host.indexOf('youporn.com')<0)return false;");
		// Poster and title are read in their own try, so a missing path leaves them empty without
		// aborting.
		sb.append("try{var img=\"\";var title=\"\";try{img=page_params.videoPlayer.playerParams.mainRoll.poster;");
		sb.append("title=page_params.videoPlayer.playerParams.mainRoll.title}catch(e){}");
		sb.append("if(typeof(page_params)!=\"undefined\"&&typeof(page_params.videoPlayer)!=\"undefined\"){");
		sb.append("var mediaDefinition=page_params.videoPlayer.mediaDefinition;");
		sb.append("for(var i=0;i<mediaDefinition.length;i++){");
		// Commits the videoUrl of every mediaDefinition entry.
		sb.append("phxCommitVideoUrl(mediaDefinition[i].videoUrl,title,img)}return true}");
		sb.append("}catch(e){console.log(\'phxHandlerRedTube...\'+e.toString());phxVideoLoop()}return false}");
		sb.append("function phxYoutubeVideo(){if(window.location.host.indexOf('youtube.com')<0)return false;");
		sb.append("if(window.location.search.substr.length<=1){return false}");
		// For a search of ?v=abc&t=1, substr(1) gives v=abc&t=1, which matches. The app then
		// receives the marker prohibit as both URL and title. With no v parameter the function
		// returns undefined, which is falsy.
		sb.append("var reg=new RegExp(\"(^|&)v=([^&]*)(&|$)\");var r=window.location.search.substr(1).match(reg);");
		sb.append("if(r!=null){phxCommitVideoUrl(\"prohibit\",\"prohibit\");return true}}");
		return sb.toString();
	}

	/**
	 * sniffing video origin url restart
	 */
	public static String getVideoSpiderRestartJs() {
		StringBuilder sb = new StringBuilder();
		// Calls the restart only if the spider script already defined it; otherwise the script is
		// a no-op.
		sb.append("if(typeof(phxVideoSpiderRestart)!=\"undefined\"){");
		sb.append("phxVideoSpiderRestart();}");
		return sb.toString();
	}

	/**
	 * finds the image or background image under a touch
	 */
	public static String getDivBgJs() {
		StringBuilder sb = new StringBuilder();
		// ___get_div_bg__ is assigned at the end of this block, so it is a function only after a
		// first run; later injections take the logging else branch.
		sb.append("if(typeof(___get_div_bg__)==\"undefined\"){");
		sb.append("console.log(\"register touch listener\");");
		sb.append("document.addEventListener('touchstart',function(e){");
		sb.append("e=e||window.Event;var target=e.target||e.srcElement;");
		// Each touch resets the climb depth to 2 and clears the previous result before searching
		// from the touched element.
		sb.append("___phx_spider_deep__=2;___phx_touch_url__=null;");
		sb.append("___get_div_bg_timer__(target)});");

		sb.append("function __phx_get_div_bg_img__(){");
		// Returns the URL found for the last touch, or null if none was found.
		sb.append("return ___phx_touch_url__}");

		sb.append("function ___get_div_bg_timer__(e){");
		sb.append("var imageUrl=___get_div_bg__(e);");
		sb.append("if(imageUrl!=null){");
		// Strips one leading and one trailing double quote left over from a CSS url("...") value.
		sb.append("imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");");
		sb.append("console.log(imageUrl);___phx_touch_url__=imageUrl}");

		// If the touched subtree has no image, the search climbs up to two ancestors and scans
		// each child subtree of that ancestor, stopping at the first hit.
		sb.append("else{while(___phx_spider_deep__>0&&___phx_touch_url__==null){___phx_spider_deep__--;");
		sb.append("e=e.parentNode;for(var i=0;i<e.children.length;i++){");
		sb.append("if(e!=e.children[i]){imageUrl=___get_div_bg__(e.children[i]);");
		sb.append("if(imageUrl!=null){");
		sb.append("imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");");
		sb.append("console.log(imageUrl);___phx_touch_url__=imageUrl;return}}}}");
		sb.append("console.log(\"no background found\")}}");

		sb.append("var ___get_div_bg__=function(obj){");
		// An IMG yields its src directly, without looking at its style.
		sb.append("if(obj.tagName==\"IMG\"){return obj.src}");

		sb.append("if(obj.style.background!=null&&obj.style.background!=\"\"&&");
		// Reads inline style only, never computed style; the value must start with url.
		sb.append("obj.style.background.indexOf(\"url\")==0){");
		// url("a.jpg") splits to "a.jpg" between the first parentheses, and the quote strip then
		// gives a.jpg.
		sb.append("imageUrl=obj.style.background.split(\"(\")[1].split(\")\")[0];");
		sb.append("imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");return imageUrl}");

		sb.append("else if(obj.style.backgroundImage!=null&&");
		sb.append("obj.style.backgroundImage!=\"\"&&");
		sb.append("obj.style.backgroundImage.indexOf(\"url\")==0){");
		sb.append("imageUrl=obj.style.backgroundImage.split(\"(\")[1].split(\")\")[0];");
		sb.append("imageUrl=imageUrl.replace(/(^\")|(\"$)/g,\"\");return imageUrl}");
		// Otherwise the search runs depth-first through children in document order and returns the
		// first non-null result.
		sb.append("else{for(var i=0;i<obj.children.length;i++){");
		sb.append("imageUrl=___get_div_bg__(obj.children[i]);");
		sb.append("if(imageUrl!=null){return imageUrl}}}}}else{console.log(\"fb image js, run yet\")}");
		return sb.toString();
	}

	/**
	 * expands the article and removes the ad element
	 */
	public static String getOperaNewsJs() {
		StringBuilder sb = new StringBuilder();
		sb.append("var __expand__ = document.getElementById('expand');");
		sb.append("var __opera_a_d__ = document.getElementById('opera_ad');");
		// Each step is guarded by a null check, so pages lacking either element are left as they
		// are.
		sb.append("if (__expand__ != null) { __expand__.click()}");
		sb.append("if (__opera_a_d__ != null) { __opera_a_d__.parentNode.removeChild(__opera_a_d__)}");
		return sb.toString();
	}

	/**
	 * ad block js
	 */
	public static String getAdBlockJs() {
		StringBuilder sb = new StringBuilder();
		// type 0 matches anchors by href and type 1 matches images by src; any other type finds
		// nothing. A touchY of 0 saves no rule and sends no not-found notice.
		sb.append("function removeAdElementAndSaveInfo(url,type,touchY)");
		sb.append("{if(url==null||url.length==0){return null}");// 如果url没有传入，或参数为空，return
		sb.append("var longClickElement=null;");// 长按离其最近的a或img元素
		sb.append("var adElement=null;");// 最终待清除的广告内容
		sb.append("if(type==0){");
		sb.append("var tagAList=document.getElementsByTagName(\"a\");");
		sb.append("longClickElement=getLongClickElement(tagAList,url,0,touchY)");
		sb.append("}else{");
		sb.append("if(type==1){var tagImgList=document.getElementsByTagName(\"img\");");
		sb.append("longClickElement=getLongClickElement(tagImgList,url,1,touchY)}}");
		sb.append("if(longClickElement!=null){");
		sb.append("adElement=getAdElement(longClickElement);");
		// The rule is saved before the node is hidden, while its layout and position are still
		// intact.
		sb.append("saveAdElementInfo(adElement,touchY);");
		sb.append("phoenixRemoveNode(adElement)");
		sb.append("}else{if(touchY!=0){phoenix.notifyNotFindAd()}}}");

		// 隐藏元素
		sb.append("function phoenixRemoveNode(el){");
		// Hides the element in place rather than detaching it, so index-based rules saved for the
		// page keep pointing at the same element.
		sb.append("el.style.display=\"none\";");
		sb.append("el.style.height=\"0px\";");
		sb.append("el.style.width=\"0px\";");
		sb.append("el.style.position=\"absolute\";");
		sb.append("el.style.left=\"-1000px\";");
		// visibility and opacity are overwritten only when already set inline.
		sb.append("if(el.style.visibility){el.style.visibility=\"hidden\"}");
		sb.append("if(el.style.opacity){el.style.opacity=\"0\"}}");

		// 判断str是否以subStr结尾
		sb.append("function strEndWith(str,subStr){");
		sb.append("if(!subStr||subStr.length==0||!str||str.length==0||subStr.length>str.length){");
		sb.append("return false}");
		sb.append("if(str.substring(str.length-subStr.length)==subStr){");
		sb.append("return true}else{return false}}");

		// 获取长按时离其最近的a或img元素
		sb.append("function getLongClickElement(tagList,url,type,touchY){");
		sb.append("if(!tagList||!url){return null}");
		// Both URLs are decoded before comparing, so encoded and plain forms can match.
		sb.append("var el=null;var elInLoop=null;url=urlDecode(url);");
		sb.append("var tagArray=new Array();");
		sb.append("for(var i=0;i<tagList.length;i++){");
		sb.append("elInLoop=tagList[i];var hrefStr;");
		sb.append("if(type==0){hrefStr=elInLoop.href}else{hrefStr=elInLoop.src}");
		sb.append("if(!hrefStr||hrefStr.length==0){continue}");
		sb.append("if(hrefStr!=null&&hrefStr.length>0){");
		sb.append("var eurl=urlDecode(hrefStr);");
		sb.append("var hrefLenth=eurl.length;");
		sb.append("if(eurl||eurl.length>0){");
		sb.append("if(eurl[hrefLenth-1]==\"/\"){");
		sb.append("eurl=eurl.substring(0,hrefLenth-1)}");
		sb.append("var urlLenth=url.length;if(url[urlLenth-1]==\"/\"){");
		sb.append("url=url.substring(0,urlLenth-1)}");
		// A match is either equality or the element URL being a suffix of the pressed URL.
		sb.append("if(eurl==url||strEndWith(url,eurl)){");
		sb.append("tagArray.push(elInLoop)}else{elInLoop=null}}}}");
		sb.append("if(tagArray.length>0){el=tagArray[0];");
		// Keeps the candidate nearest to touchY vertically; ties keep the earlier one in document
		// order. With touchY 500 and candidates at 120 and 480, 480 wins with a difference of 20.
		sb.append("var minDiff=Math.abs(touchY-getPosY(el));");// y的绝对差值
		sb.append("for(var i=1;i<tagArray.length;i++){");
		sb.append("var tmpEl=tagArray[i];");
		sb.append("var tmpDiff=Math.abs(touchY-getPosY(tmpEl));");
		sb.append("if(tmpDiff<minDiff){el=tmpEl;minDiff=tmpDiff}}}");
		sb.append("return el}");

		// 获得元素的y值
		sb.append("function getPosY(obj){var curtop=0;");
		sb.append("if(obj.offsetParent){");
		// Adds offsetTop along the offsetParent chain; elements without an offsetParent fall back
		// to obj.y, or 0.
		sb.append("while(obj.offsetParent){curtop+=obj.offsetTop;");
		sb.append("obj=obj.offsetParent}}");
		sb.append("else{if(obj.y){curtop+=obj.y}}");
		sb.append("return curtop}");

		// 获取待清除的广告元素
		sb.append("function getAdElement(el){var adElement=el;var maxSpaceHeight=40;");
		// An element with zero height is returned unchanged.
		sb.append("var orgHeight=el.offsetHeight;");
		sb.append("var marginAndPadding=0;");
		sb.append("if(orgHeight>0){");
		sb.append("while(adElement.parentNode!=null&&adElement.parentNode.tagName.toLowerCase()!=\"body\"){");
		sb.append("var parentEl=adElement.parentNode;");
		// Each li ancestor passed adds 18 px, cumulatively, to the allowance subtracted below.
		sb.append("if(parentEl.tagName.toLowerCase()==\"li\"){marginAndPadding=marginAndPadding+18}");
		sb.append("var spaceHeight=parentEl.offsetHeight-orgHeight-marginAndPadding;");
		// Climbs while a parent is no more than 40 px taller. A 100 px link in a 130 px div climbs
		// (30), but a 200 px grandparent stops it (100), so the div is removed. A parent shorter
		// than the child also stops the climb.
		sb.append("if(spaceHeight>maxSpaceHeight||spaceHeight<0){break}");
		sb.append("adElement=parentEl}}return adElement}");

		// 对selector进行解析并保存规则
		sb.append("function saveAdElementInfo(adElement,touchY)");
		// Builds a JSON rule keyed by host. It always has css_selector; class_name with index when
		// the element has a class; otherwise a tag index within the nearest classed ancestor, or
		// within body, plus tag_name.
		sb.append("{if(touchY==0)return;");// touchY为0时不保存
		sb.append("var ruleItem=new Object;");
		sb.append("ruleItem.css_selector=getAdCssSelector(adElement);");// css_selector
		sb.append("var hasClassName=false;");
		// isNaN excludes class names that parse as numbers, such as 123, which count as no class.
		sb.append("if(adElement.className&&isNaN(adElement.className)){");
		sb.append("var currentClassName=getTransformedClassName(adElement.className);");// 如果元素本身有className的话取第一个className存入规则中
		sb.append("if(currentClassName&&currentClassName.length>0){");
		sb.append("hasClassName=true;ruleItem.class_name=currentClassName;");
		sb.append("ruleItem.class_name_index=getIndexByClassName(adElement,ruleItem.class_name)}}");// 该element在所有的className中的index
		sb.append("if(!hasClassName){");
		sb.append("var parentElmentWithClassName=getParentElementHavingClassName(adElement);");
		// getParentElementHavingClassName returns body when no classed ancestor exists, so this
		// check picks body as the index container.
		sb.append("if(parentElmentWithClassName.tagName.toLowerCase()!=\"body\"){");
		sb.append("ruleItem.parent_class_name=getTransformedClassName(parentElmentWithClassName.className);");
		sb.append("ruleItem.parent_class_name_index=getIndexByClassName(parentElmentWithClassName,ruleItem.parent_class_name);");
		sb.append("ruleItem.tag_index=getIndexByTagName(parentElmentWithClassName,adElement)");
		sb.append("}else{ruleItem.tag_index=getIndexByTagName(document.body,adElement)}");
		sb.append("ruleItem.tag_name=adElement.tagName}");
		sb.append("ruleItem.hasUsed=false;");
		sb.append("phoenix.addAdBlockRule(document.location.host,JSON.stringify(ruleItem))}");
		sb.append("function getIndexByClassName(adElement,elmentClassName){var classIndex=-1;");
		// Index in document order among all elements with that class, or -1 if absent.
		sb.append("var elementArray=document.getElementsByClassName(elmentClassName);");
		sb.append("var elementCount=elementArray.length;");
		sb.append("for(var i=0;i<elementCount;i++){");
		sb.append("if(adElement==elementArray[i]){classIndex=i;break}}");
		sb.append("return classIndex}");

		// 处理classname，先去空格后取出第一个
		sb.append("function getTransformedClassName(orgClassName){");
		sb.append("var transformClassName=\"\";");
		// Splits on single spaces after trimming, so a  b (two spaces) yields a.
		sb.append("var classNameArray=trim(orgClassName).split(\" \");");
		sb.append("var classNameArrayLenth=classNameArray.length;");
		sb.append("if(classNameArrayLenth>0){transformClassName=classNameArray[0]}");
		sb.append("return transformClassName}");

		// 获取adElement的css选择器
		sb.append("function getAdCssSelector(adElement){var currentElement=adElement;var cssSelector=\"\";");
		// Walks from the element up to, but not including, body, prefixing tag or tag.firstClass
		// at each step. Example: body > DIV.main > A, with tagName uppercase in HTML documents.
		sb.append("while(currentElement!=null&&currentElement.tagName.toLowerCase()!=\"body\"){");
		sb.append("var hasClassName=false;");
		sb.append("if(currentElement.className&&isNaN(currentElement.className)){");
		sb.append("var currentClassName=getTransformedClassName(currentElement.className);");
		sb.append("if(currentClassName&&currentClassName.length>0){");
		sb.append("hasClassName=true;");
		sb.append("cssSelector=\" > \"+currentElement.tagName+\".\"+currentClassName+cssSelector}}");
		sb.append("if(!hasClassName){cssSelector=\" > \"+currentElement.tagName+cssSelector}");
		sb.append("currentElement=currentElement.parentNode}");
		sb.append("cssSelector=\"body\"+cssSelector;return cssSelector}");

		// 去除字符串前后空格
		sb.append("function trim(s){return s.replace(/(^\\s*)|(\\s*$)/g,\"\")}");

		// 取得第一个拥有class的父元素
		sb.append("function getParentElementHavingClassName(adElement){var currentElement=adElement;");
		sb.append("while(currentElement!=null&&currentElement.tagName.toLowerCase()!=\"body\"){");
		// Stops at the element itself if it has a non-numeric class.
		sb.append("if(currentElement.className&&isNaN(currentElement.className)){break}");
		sb.append("currentElement=currentElement.parentNode}");
		sb.append("return currentElement}");

		// 取得元素索引
		sb.append("function getIndexByTagName(containerElement,adElement){");
		sb.append("var tagIndex=-1;");
		// Index among descendants with the same tag name, or -1 when the element is not inside the
		// container.
		sb.append("var elementArray=containerElement.getElementsByTagName(adElement.tagName);");
		sb.append("for(var i=0;i<elementArray.length;i++){if(elementArray[i]==adElement){tagIndex=i;break}}");
		sb.append("return tagIndex}");

		// 最多decode三次url
		sb.append("function urlDecode(str){var loopCount=0;");
		// Unescapes at most three times, only while a % appears after the first character; a%2520b
		// becomes a%20b and then a b.
		sb.append("while(loopCount<3&&str.indexOf(\"%\")>0){str=unescape(str);loopCount++}");
		sb.append("return str}");
		return sb.toString();
	}

	/**
	 * autofill
	 */
	public static String getAutoFillJs() {
		StringBuilder sb = new StringBuilder();
		// A reversible text encoding over the 62-symbol ts alphabet, used for storage keys and
		// stored values. N is 62, so 5N is 310 and N² is 3844.
		sb.append("var __f23__={ts:\"8ABC7DLO5MN6Z9EFGdeJfghijkHIVrstuvwWSTUXYabclmnopqKPQRxyz01234\",");
		sb.append("s52e:function(n){var nl=n.length,t=[],a,b,c,x,m=function(y){t[t.length]=__f23__.ts.charAt(y)},");
		sb.append("N=__f23__.ts.length,N2=N*N,N5=N*5;for(x=0;x<nl;x++){");
		// A char code below 310 becomes two symbols; 'A' (65) gives indices 1 and 3. Larger codes
		// take three symbols, the first offset by 5, so the decoder can tell pair lengths apart.
		sb.append("a=n.charCodeAt(x);if(a<N5)m(Math.floor(a/N)),m(a%N);else m(Math.floor(a/N2)+5),m(Math.floor(a/N)%N),m(a%N)}");
		// The output is prefixed by the digit count of the body length and then that length: a
		// 12-symbol body gets 212.
		sb.append("var s=t.join(\"\");return String(s.length).length+String(s.length)+s},");
		// Returns an empty string when the length prefix is not numeric.
		sb.append("s52d:function(n){var c=n.charAt(0)*1;if(isNaN(c))return\"\";c=n.substr(1,c)*1;if(isNaN(c))return\"\";var ");
		sb.append("nl=n.length,t=[],a,f,b,x=String(c).length+1,m=function(y){return __f23__.ts.indexOf(n.charAt(y))},N=__f23__.ts.length;if(");
		// Rejects input whose total length differs from what the prefix declares. A first symbol
		// below 5 starts a pair; otherwise it starts a triple.
		sb.append("nl!=x+c)return\"\";while(x<nl){a=m(x++);if(a<5)f=a*N+m(x);else f=(a-5)*N*N+m(x)*N+m(x+=1);");
		sb.append("t[t.length]=String.fromCharCode(f);x++}return t.join(\"\")},};");
		// A shared state object; initElement fills the three element fields, which getLastUser and
		// setPasswordAndCheck read later.
		sb.append("var __autofill___={__lastUser___:null,__isUserLogin___:0,__userNameElement___:null,__passWordElement___:null,__buttonElement___:null,");
		
		// The stored value is looked up under the encoded key autofill: plus the host, the same
		// key setPasswordAndCheck sends.
		sb.append("getLastUser:function(){var user_password=phoenix.getValue(__f23__.s52e(\"autofill:\"+window.location.host));");
		// Returns without filling when nothing is stored or the decoded text has no semicolon.
		sb.append("if(user_password==null)return;user_password=__f23__.s52d(user_password);var postion=user_password.indexOf(\";\");");
		// The text before the first semicolon fills the username field, and the rest fills the
		// password field.
		sb.append("if(postion==-1)return;__autofill___.__userNameElement___.value=user_password.substring(0,postion);");
		sb.append("__autofill___.__passWordElement___.value=user_password.substring(postion+1)},");
		
		sb.append("setPasswordAndCheck:function(){if(null===__autofill___.__userNameElement___||null===__autofill___.__passWordElement___||");
		// Does nothing unless both fields were found and are non-empty.
		sb.append("0===__autofill___.__userNameElement___.value.length||0===__autofill___.__passWordElement___.value.length){");
		sb.append("console.log(\"user name or password is null\");return}");
		// Passes the encoded key and the encoded username;password to the app, which decides
		// whether to save.
		sb.append("phoenix.confirmSavePassword(__f23__.s52e(\"autofill:\"+window.location.host),__f23__.s52e(__autofill___.");
		sb.append("__userNameElement___.value+\";\"+__autofill___.__passWordElement___.value))},");
		
		sb.append("checkUserName:function(input){if(\"undefined\"!==typeof(input.id)&&null!==input.id.match(/username/i))return true;");
		sb.append("if(\"undefined\"!==typeof(input.className)&&null!==input.className.match(/username/i))return true;return false},");
		
		// Only image inputs whose id or class mentions submit or button count as buttons.
		sb.append("checkImage:function(input){if(\"image\"!==input.type)return false;if(\"undefined\"!==typeof(input.id)&&null!==input.id.match(/submit|button/i))return true;");
		sb.append("if(\"undefined\"!==typeof(input.className)&&null!==input.className.match(/submit|button/i))return true;return false},");
		
		sb.append("initElement:function(){var forms=document.getElementsByTagName(\"form\");if(forms.length==0)return;var id=0;");
		sb.append("for(id=0;id<forms.length;id++){");
		sb.append("var tmp=forms[id].getElementsByTagName(\"input\");");
		
		// The fields are reset per form, so a partial match in one form does not leak into the
		// next.
		sb.append("__autofill___.__userNameElement___=null;__autofill___.__passWordElement___=null;__autofill___.__buttonElement___=null;");
		// A form needs at least two inputs to be considered.
		sb.append("if(tmp.length<2)continue;var index=0;");//give up if less than 2 input
		// The first text or email input becomes the username. A later password input or button
		// overwrites an earlier one, so the last of each wins.
		sb.append("for(;index<tmp.length;index++){if(\"undefined\"!==typeof(tmp[index].type)&&null===__autofill___.__userNameElement___&&(\"text\"===tmp[index].type||\"email\"===tmp[index].type)){__autofill___.__userNameElement___=tmp[index]}");
		sb.append("else if(\"undefined\"!==typeof(tmp[index].type)&&\"password\"===tmp[index].type)__autofill___.__passWordElement___=tmp[index];");
		sb.append("else if(\"undefined\"!==typeof(tmp[index].type)&&(\"button\"===tmp[index].type||\"submit\"===tmp[index].type||__autofill___.checkImage(tmp[index])))__autofill___.__buttonElement___=tmp[index]}");
		
		sb.append("if(null===__autofill___.__buttonElement___){");
		// Falls back to the form's first button element when no input acts as a button.
		sb.append("tmp=forms[id].getElementsByTagName(\"button\");");
		sb.append("if(tmp.length===0)continue;");
		sb.append("__autofill___.__buttonElement___=tmp[0]}");
		
		sb.append("if(null===__autofill___.__userNameElement___||null===__autofill___.__passWordElement___||");
		sb.append("null===__autofill___.__buttonElement___)continue;");
		
		// Pre-fills from storage before the listener is attached.
		sb.append("__autofill___.getLastUser();var node=__autofill___.__buttonElement___;");
		// Climbs while each parent has the same non-zero clientHeight, so the listener sits on the
		// outermost wrapper of the button; a zero-height button keeps the listener itself.
		sb.append("while(typeof(node.parentNode)!=\"undefined\"&&node.clientHeight>0&&node.clientHeight==node.parentNode.clientHeight){");
		sb.append("node=node.parentNode");
		sb.append("}");
		// Only the first form with all three parts gets a listener.
		sb.append("node.addEventListener(\"click\",__autofill___.setPasswordAndCheck,false);break}},");
		
		// Runs at once on injection.
		sb.append("readWork:function(){__autofill___.initElement()},};__autofill___.readWork();");
		return sb.toString();
	}

	public static String getTranslateJs() {
		StringBuilder sb = new StringBuilder();
		// Polls every 100 ms until the frame with id gt-nvframe exists, then removes it and resets
		// body top. It keeps polling for as long as the frame is absent.
		sb.append("phxRemoveTranslateHeader();function phxRemoveTranslateHeader(){var iframeele=");
		sb.append("document.getElementById('gt-nvframe');if(iframeele!=null){");
		sb.append("iframeele.parentNode.removeChild(iframeele);document.body.style.top=0;");
		sb.append("}else{setTimeout(\"phxRemoveTranslateHeader();\", 100);}}");
		return sb.toString();
	}
}
