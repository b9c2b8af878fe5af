package models;

/**
 * A catalogue check's answer: update ("no" when the copy on the device is current), link (the archive) and hash,
 * the stream key and IV seeds (sk, si), the stream prefix (sh) and the address the server sees (ip), which goes into
 * stream tokens. The live screen reads some of them under other names (below).
 */
public class ChannelCollection {

	private String update, link, hash, sk, si, sh, ip;

	public String getUpdate() { return update; }
	public void setUpdate(String update) { this.update = update; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
	public String getHash() { return hash; }
	public void setHash(String hash) { this.hash = hash; }
	public String getSk() { return sk; }
	public void setSk(String sk) { this.sk = sk; }
	public String getSi() { return si; }
	public void setSi(String si) { this.si = si; }
	public String getSh() { return sh; }
	public void setSh(String sh) { this.sh = sh; }
	public String getIp() { return ip; }
	public void setIp(String ip) { this.ip = ip; }

	// Live TV: the stream URL is getBaseLink() + token("id*code*" + getToken()), as the movie and episode links are
	// SH + token("id*code*" + IP); its player's user agent carries "key*" + getId() + "*channel" as the episode
	// player's carries "code*IP*id".
	public String getUrl() { return link; }
	public String getKeySeed() { return sk; }
	public String getIvSeed() { return si; }
	public String getBaseLink() { return sh; }
	public String getToken() { return ip; }
	public String getId() { return ip; }
}
